## Received payments report: receivedPayments (ReceivedPaymentsReportData: descriptor, paymentAmount)
text "Tienda $store  Caja $terminal";
text "Cajero $operator";
text "$date $time  Trx $!transactionId";
text "PAGOS RECIBIDOS";
#foreach($received in $receivedPayments)
text "$received.descriptor  $received.paymentAmount";
#end
cutPaper 90;
