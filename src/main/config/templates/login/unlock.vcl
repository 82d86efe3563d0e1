## Terminal unblocked by a supervisor (the blocked session signed off): supervisor
text "TERMINAL DESBLOQUEADA";
text "Supervisor $supervisor";
cutPaper 90;
