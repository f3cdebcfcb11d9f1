/*
 * Throwable that carries a credit card payment method for whoever catches it.
 */
package app.payment

import app.order.CreditCardPaymentMethod

class CreditCardException(val creditCard: CreditCardPaymentMethod) : Throwable()
