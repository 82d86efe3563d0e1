## Total of the ticket: total
beginBold;
text "TOTAL  $total";
endBold;
