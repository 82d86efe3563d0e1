## Card payment voucher: date, time, store, terminal, operator, transactionId, paymentType, emitter,
## accountNumber (masked), authorizationCode, amount, installments, customer
text "Tienda $store  Caja $terminal";
text "Cajero $operator";
text "$date $time  Trx $!transactionId";
text "$paymentType";
text "$!emitter  $accountNumber";
text "AUTORIZACION $authorizationCode";
text "IMPORTE  $amount";
#if($installments)
text "CUOTAS $installments";
#end
text "$!customer";
text "FIRMA ____________________";
cutPaper 90;
