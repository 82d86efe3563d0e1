## The payment made instead (PaymentData): newPayment
text "RECIBE $newPayment.description  $newPayment.amount";
