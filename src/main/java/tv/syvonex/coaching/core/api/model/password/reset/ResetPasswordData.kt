/*
 * Request body with email, password, a repeated password and a DeviceToken; only deviceToken can
 * be reassigned after construction.
 */
package tv.syvonex.coaching.core.api.model.password.reset

import tv.syvonex.coaching.core.api.model.user.DeviceToken

class ResetPasswordData(val email: String?
                        , val password: String?
                        , val repeatPassword: String?
                        , var deviceToken: DeviceToken?)
