## The whole ticket at its end (print mode 2, or a contingency ticket): contingency, trainingMode, date, time,
## store, operator, terminal, transactionId, operation, items (one given back: -amount), total, discountsTotal,
## payments, change, customerLinked, customer
#if($trainingMode)
text "*** ENTRENAMIENTO ***";
#end
#if($contingency)
text "CONTINGENCIA";
#end
text "Tienda $store  Caja $terminal";
text "Cajero $operator";
text "$date $time  Trx $!transactionId";
text "$!operation";
#if($customerLinked)
text "Cliente $customer.code $!customer.description";
#end
text "CANT  DESCRIPCION           IMPORTE";
#foreach($item in $items)
text "$item.qty x $item.description  #if($item.returned)-#end$item.extendedPrice";
#end
#if($discountsTotal && $discountsTotal.toString() != "0.00")
text "DESCUENTOS  $discountsTotal";
#end
beginBold;
text "TOTAL  $total";
endBold;
text "PAGOS";
#foreach($payment in $payments)
text "$payment.description  $payment.amount";
#end
#if($change)
text "SU VUELTO  $change";
#end
text "GRACIAS POR SU COMPRA";
cutPaper 90;
