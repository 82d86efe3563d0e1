## The payment taken back (PaymentData): originalPayment
text "DEVUELVE $originalPayment.description  $originalPayment.amount";
