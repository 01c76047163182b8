/*
 * Request body holding just one nullable email string.
 */
package tv.syvonex.coaching.core.api.model.password.reset

class SendEmailForResetData(val email: String?)
