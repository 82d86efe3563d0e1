## A device reports no power state, so it cannot be monitored: message says which
text "$message";
cutPaper 90;
