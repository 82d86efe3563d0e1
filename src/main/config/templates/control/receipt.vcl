## Whole tender control (print mode 2): operation (loan, withdrawal, count), payments, total
#if($trainingMode)
text "*** ENTRENAMIENTO ***";
#end
text "Tienda $store  Caja $terminal";
text "Cajero $operator";
text "$date $time  Trx $!transactionId";
#if($operation == "loan")
text "PRESTAMO";
#elseif($operation == "withdrawal")
text "RETIRO";
#else
text "ARQUEO";
#end
#foreach($payment in $payments)
text "$payment.description  $payment.amount";
#end
text "TOTAL  $total";
cutPaper 90;
