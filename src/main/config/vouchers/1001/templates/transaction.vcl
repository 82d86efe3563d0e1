## Sale receipt (transaction.vcl): the lines, the total, the payments and the change of the ticket (#saleLines).
text "TIENDA $!ticket.storeCode  TERMINAL $!ticket.terminalCode";
text "TRANSACCION $!ticket.transactionNumber";
text "CAJERO $!ticket.userName";
#saleLines()
## Tailoring cancelled or returned: the workshop's answer (the order's folio).
#if( $ticket.sastreriaResponseList )
#foreach( $line in $ticket.sastreriaResponseList )
text "$line";
#end
#end
cutPaper 100;
## Voucher: one for each payment authorized on an account, card or check (PaymentDataLiverpool: the account, and the
## entry mode and authorization line inputType, e.g. "D@1 AUTORIZACION   **000003**"), cut from the receipt.
#foreach( $payment in $ticket.payments )
#if( $payment.account && $payment.inputType && $payment.inputType != "" )
text "$!payment.description";
text "CUENTA $FormatUtils.maskAccount($payment.account)  $!payment.nombre";
text "$payment.inputType";
#if( $payment.descriptionPrint )
text "$payment.descriptionPrint";
#end
#line( "IMPORTE" $payment.amount )
#if( !$payment.nip && !$payment.sinFirma )
text "FIRMA ________________________";
#end
cutPaper 100;
#end
#end
## Gift receipt: the lines marked as gifts (Ctrl+G, or the whole ticket as a gift: ItemTicketData.giftItem), with
## no prices, cut from the rest.
#set( $gifts = 0 )
#foreach( $item in $ticket.items )
#if( $item.giftItem && !$item.voided && !$item.void )
#set( $gifts = $gifts + 1 )
#end
#end
#if( $gifts > 0 )
text "TICKET DE REGALO";
text "TIENDA $!ticket.storeCode  TERMINAL $!ticket.terminalCode";
text "TRANSACCION $!ticket.transactionNumber";
#foreach( $item in $ticket.items )
#if( $item.giftItem && !$item.voided && !$item.void )
text "$!item.description";
#if( $item.magnitude && $item.magnitude.isPositive() )
text "  $!item.code  $item.magnitude";
#else
text "  $!item.code  $!item.qty";
#end
#end
#end
cutPaper 100;
#end
