## Sale receipt (transaction.vcl): the lines, the total, the payments and the change of the ticket.
text "TIENDA $!ticket.storeCode  TERMINAL $!ticket.terminalCode";
text "TRANSACCION $!ticket.transactionNumber";
text "CAJERO $!ticket.userName";
## a sale voided (F10/F11) is journaled with its mark (TicketDataLiverpool.ticketVoidFlag)
#if( $ticket.ticketVoidFlag )
text "TRANSACCION CANCELADA";
#end
#foreach( $item in $ticket.items )
#if( !$item.voided && !$item.void )
text "$!item.description";
## a weighed line shows its weight (magnitude) as its quantity
#if( $item.magnitude && $item.magnitude.isPositive() )
text "  $!item.code  $item.magnitude x $!item.actualUnitPrice  $!item.extendedPrice";
#else
text "  $!item.code  $!item.qty x $!item.actualUnitPrice  $!item.extendedPrice";
#end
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
