## Whole tender adjustment (print mode 2): payments (the first taken back, the next received), change
#if($trainingMode)
text "*** ENTRENAMIENTO ***";
#end
text "Tienda $store  Caja $terminal";
text "Cajero $operator";
text "$date $time  Trx $!transactionId";
text "CAMBIO DE VALORES";
#foreach($payment in $payments)
#if($velocityCount == 1)
text "DEVUELVE $payment.description  $payment.amount";
#else
text "RECIBE $payment.description  $payment.amount";
#end
#end
#if($change)
text "SU VUELTO  $change";
#end
cutPaper 90;
