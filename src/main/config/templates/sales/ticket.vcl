## The whole ticket at its end (print mode 2, or a contingency ticket): contingency, trainingMode, date, time,
## store, operator, terminal, transactionId, operation, items (one given back: -amount), total, discountsTotal,
## promoDiscountsTotal, payments, change, customerLinked, customer. Each line at its price before discounts (a
## weighed one with its weight, the line that voids another marked ANULA and negative), then the discounts
## and the tax of the lines (vatAmount: given back or voided lines take theirs off), which add up to TOTAL.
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
#set($tax = $total.sub($total))
#foreach($item in $items)
#if($item.magnitude && $item.magnitude.isPositive())#set($qty = "$item.magnitude $!item.unitOfMeasureCode")#else#set($qty = $item.qty)#end
text "#if($item.void)ANULA #end$qty x $item.description  #if($item.returned != $item.void)-#end$item.originalExtendedPrice";
#if($item.returned != $item.void)#set($tax = $tax.sub($item.vatAmount))#else#set($tax = $tax.add($item.vatAmount))#end
#end
#if($discountsTotal && $discountsTotal.toString() != "0.00")
text "DESCUENTOS  $discountsTotal";
#end
#if($promoDiscountsTotal && $promoDiscountsTotal.toString() != "0.00")
text "PROMOCIONES  $promoDiscountsTotal";
#end
text "IVA  $tax";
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
