## Credit budget quote (typed f12): the amount, the chosen plan and the payment of each term (BudgetData).
#set( $b = $ticket.budgetData )
text "PRESUPUESTO DE CREDITO";
#line( "Tienda" $ticket.storeCode )
#line( "Terminal" $ticket.terminalCode )
#line( "Plan" $b.planName )
#line( "Importe" $b.budgetAmount )
#foreach( $i in $b.budgetInstallments )
text "$i.installment pagos de $i.amount";
#end
cutPaper 100;
