/*
 * Body carrying a single nullable code string for a check request.
 */
package tv.syvonex.coaching.core.api.model.password.reset

class CheckResetCodeData(val code: String?)
