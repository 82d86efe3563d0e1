## One payment (PaymentData): payment
text "$payment.description  $payment.amount";
