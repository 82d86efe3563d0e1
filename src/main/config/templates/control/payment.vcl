## One tender control payment (PaymentData) as it is added (print mode 1): payment
text "$payment.description  $payment.amount";
