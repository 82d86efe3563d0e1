## Card or monedero balance (f11 option 2): the account and its balances (BalanceData).
#set( $b = $ticket.balanceData )
text "CONSULTA DE SALDO";
#line( "Tienda" $ticket.storeCode )
#line( "Terminal" $ticket.terminalCode )
#line( "Cuenta" $b.account )
#if( $b.name )#line( "Nombre" $b.name )#end
#if( $b.printWalletBalance )#line( "Saldo monedero" $b.walletBalance )#end
#if( $b.balance )#line( "Saldo" $b.balance )#end
#if( $b.defeatedBalance )#line( "Saldo vencido" $b.defeatedBalance )#end
#if( $b.minPayment )#line( "Pago minimo" $b.minPayment )#end
#if( $b.paymentWithoutRefinance )#line( "Pago sin refinanciar" $b.paymentWithoutRefinance )#end
#if( $b.lastPaymentDate )#line( "Fecha limite de pago" $b.lastPaymentDate )#end
#if( $b.eicMessage )text "$b.eicMessage";#end
cutPaper 100;
