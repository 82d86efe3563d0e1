## Discounts of the ticket, when there are: discountsTotal, promoDiscountsTotal
#if($discountsTotal && $discountsTotal.toString() != "0.00")
text "DESCUENTOS  $discountsTotal";
#end
