## Discount of an item just applied, or the entry that voids it: discount (DiscountData). Shown as a note: the
## ticket's discounts are counted once, in DESCUENTOS at the total (totalDiscounts.vcl).
#if($discount.isVoided())
text "(ANULA DESCUENTO  $discount.discount)";
#else
text "(DESCUENTO  -$discount.discount)";
#end
