## Discount of an item just applied, or the entry that voids it: discount (DiscountData)
#if($discount.isVoided())
text "ANULA DESCUENTO  $discount.discount";
#else
text "DESCUENTO  -$discount.discount";
#end
