## The cash drawer was opened
text "CAJON ABIERTO";
