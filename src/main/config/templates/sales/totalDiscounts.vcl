## Discounts of the ticket, when there are: discountsTotal (items' and the ticket's), promoDiscountsTotal
#if($discountsTotal && $discountsTotal.toString() != "0.00")
text "DESCUENTOS  $discountsTotal";
#end
#if($promoDiscountsTotal && $promoDiscountsTotal.toString() != "0.00")
text "PROMOCIONES  $promoDiscountsTotal";
#end
