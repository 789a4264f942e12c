package com.calbeza.bet365App.parsers;

import com.calbeza.bet365App.model.entities.GTFooter;
import com.calbeza.bet365App.support.EntityFactory;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Parses footer models from JSON
 */
final class FooterParser {
    final JSONObject _json;
    private final EntityFactory entityFactory;

    public FooterParser(JSONObject json, EntityFactory entityFactory) {
        _json = json;
        this.entityFactory = entityFactory;
    }

    public final GTFooter parse() throws GTContentParserException {
        try {
            String footerInfo = null;
            String footerLinks1 = null;
            String footerCopyright = null;
            String linkNotice = null;
            String linkUsage = null;
            String formattedCopyright;
            try {
                footerInfo = _json.getString("FI");
                footerLinks1 = _json.getString("FL1");
                footerCopyright = _json.getString("CL");
                linkNotice = _json.getString("LN");
                linkUsage = _json.getString("LU");

                // Every {0} in CL is replaced with the four-digit current year; text without the
                // placeholder is kept unchanged.
                formattedCopyright = footerCopyright.replace("{0}", Integer.toString(Calendar.getInstance().get(Calendar.YEAR)));
            } catch (Exception e) {
                GTContentParserException parseError = new GTContentParserException(3, e.getMessage());
                // Save whatever was read before the failure
                entityFactory.getFooterEntity(footerInfo, footerLinks1, footerCopyright, linkNotice, linkUsage).save();
                throw parseError;
            } catch (Throwable t) {
                // Any non-JSON Throwable also saves the partial footer, then propagates unchanged.
                entityFactory.getFooterEntity(footerInfo, footerLinks1, footerCopyright, linkNotice, linkUsage).save();
                throw t;
            }
            GTFooter footer = entityFactory.getFooterEntity(footerInfo, footerLinks1, formattedCopyright, linkNotice, linkUsage);
            footer.save();
            return footer;
        } catch (Throwable undeclared) {
            // rethrow lets the caught Throwable leave a method that declares only
            // GTContentParserException, without wrapping it.
            throw rethrow(undeclared);
        }
    }

    /**
     * The generic cast is erased at runtime, so the original exception is thrown as it is and no
     * value is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
