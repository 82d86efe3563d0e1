## Sale receipt (transaction.vcl): the lines, the total, the payments and the change of the ticket.
text "TIENDA $!ticket.storeCode  TERMINAL $!ticket.terminalCode";
text "TRANSACCION $!ticket.transactionNumber";
text "CAJERO $!ticket.userName";
#foreach( $item in $ticket.items )
#if( !$item.voided && !$item.void )
text "$!item.description";
text "  $!item.code  $!item.qty x $!item.actualUnitPrice  $!item.extendedPrice";
#end
#end
#line( "SUBTOTAL" $ticket.subtotal )
#if( $ticket.discounts && $ticket.discounts.size() > 0 )
#foreach( $discount in $ticket.discounts )
#line( "DESCUENTO" $discount.amount )
#end
#end
#line( "TOTAL" $ticket.total )
#foreach( $payment in $ticket.payments )
#line( $payment.description $payment.amount )
#end
#line( "CAMBIO" $ticket.change )
cutPaper 100;
