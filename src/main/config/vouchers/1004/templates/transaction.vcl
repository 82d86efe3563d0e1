## Sale receipt (transaction.vcl): the lines, the total, the payments and the change of the ticket. Each line at its
## price before discounts, as SUBTOTAL adds them; DESCUENTOS (items' and ticket's) and PROMOCIONES take them to TOTAL.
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
text "  $!item.code  $item.magnitude x $!item.actualUnitPrice  $!item.originalExtendedPrice";
#else
text "  $!item.code  $!item.qty x $!item.actualUnitPrice  $!item.originalExtendedPrice";
#end
#end
#end
#line( "SUBTOTAL" $ticket.subtotal )
#set( $descuentos = $ticket.discountsItemsTotal.add($ticket.discountsTransactionTotal) )
#if( !$descuentos.isZero() )
#line( "DESCUENTOS" $descuentos )
#end
#if( !$ticket.discountsPromoTotal.isZero() )
#line( "PROMOCIONES" $ticket.discountsPromoTotal )
#end
#line( "TOTAL" $ticket.total )
#foreach( $payment in $ticket.payments )
#line( $payment.description $payment.amount )
#end
#line( "CAMBIO" $ticket.change )
cutPaper 100;
