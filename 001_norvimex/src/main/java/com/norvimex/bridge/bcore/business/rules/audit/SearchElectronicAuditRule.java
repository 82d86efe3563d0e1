/*
 * Collects the electronic audit lines of one terminal whose timestamps fall inside an optional
 * date window and puts them under "auditList". Both bounds are parsed from text, a missing or
 * unreadable one leaving that side open. The terminal's audit store is opened by path, read in
 * full and filtered in memory, then closed in every case. A failure while reading is logged and
 * leaves the lines gathered up to that point.
 */
package com.norvimex.bridge.bcore.business.rules.audit;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAuditDetail;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;

import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Busca en la base de auditorías de la terminal "auditTerminal" las líneas cuya fecha cae entre
 * "auditDateStart" y "auditDateEnd" (sin borrarlas) y las deja en "auditList".
 */
public class SearchElectronicAuditRule extends ManagerAuditInformationRule {

    /**
     * The platform separator builds the store path, e.g. "audit/T01" for terminal "T01" on a
     * slash-separated system.
     */
    private static final String FILE_SEPARATOR = System.getProperty("file.separator");

    /**
     * The logger is registered under AbstractRule's name, not this class's.
     */
    protected static final Logger logger = LoggerFactory.getLogger(AbstractRule.class);

    public String execute(Context context) {
        new ContextAssertions(context).mandatory("auditTerminal", String.class)
                .optional("auditDateStart", String.class).optional("auditDateEnd", String.class);

        String terminal = (String) context.get("auditTerminal");
        // The start keeps the beginning of its day and the end is stretched to its day's last
        // millisecond when only a day is given.
        Date from = parse((String) context.get("auditDateStart"), false);
        Date to = parse((String) context.get("auditDateEnd"), true);

        ElectronicAudit aud = new ElectronicAudit();
        List lines = new ArrayList();
        Connection connection = null;
        try {
            connection = createConnection("audit" + FILE_SEPARATOR + terminal);
            for (Iterator it = getAllElements(connection).iterator(); it.hasNext();) {
                ElectronicAuditDetail detail = (ElectronicAuditDetail) it.next();
                Date date = detail.getTimestamp();
                // Both bounds are inclusive; a null bound places no limit on that side.
                if ((from == null || !date.before(from)) && (to == null || !date.after(to))) {
                    lines.add(detail);
                }
            }
        } catch (Exception e) {
            // Errors are swallowed so the rule still publishes a list, empty or partial.
            logger.error(e.getMessage(), e);
        } finally {
            closeConnection(connection);
        }
        aud.setLinesAudit(lines);
        context.put("auditList", aud);
        return null;
    }

    /**
     * Accepts "yyyy-MM-dd HH:mm:ss" or a bare "yyyy-MM-dd"; a bare end date covers its whole day.
     */
    private Date parse(String value, boolean endOfDay) {
        // Null or blank text means no bound.
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value.trim());
        } catch (ParseException e) {
            try {
                Date day = new SimpleDateFormat("yyyy-MM-dd").parse(value.trim());
                // A bare end day adds one day minus one millisecond, so every line stamped on that
                // day is included.
                return endOfDay ? new Date(day.getTime() + 24L * 60 * 60 * 1000 - 1) : day;
            } catch (ParseException e2) {
                logger.warn("Fecha de auditoría no válida: " + value);
                // An unreadable date widens the search instead of failing it.
                return null;
            }
        }
    }
}
