package com.zalvonex.dometcorse.helpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClientValidator {

    /**
     * Anchored with ^ and $, so find() only succeeds when the whole string matches.
     * Case-insensitive, so lowercase letters pass the A-Z classes. The final part must be 2 to 6
     * letters.
     */
    private static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    /**
     * fonction pour calider les email
     *
     * @param emailStr valeure de l'email
     * @return return un boolean si email valide ou pas
     */
    public static boolean isValidEmail(String emailStr) {
        if (emailStr == null || emailStr.length() == 0) {
            return false;
        }
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr);
        return matcher.find();
    }

    /**
     * function pour calider les index
     */
    public static boolean isValideIndex(String index) {
        if (index == null) {
            return false;
        }
        // Only 1 to 6 digits pass, e.g. "123456"; "1234567" and "12.5" fail.
        return index.matches("[0-9]{1,6}");
    }

    /**
     * function pour calider montant
     */
    public static boolean isValideMontant(String montant) {
        if (montant == null) {
            return false;
        }
        // An optional single leading minus, then digits: "-42" passes, "4,5" and "" fail.
        return montant.matches("-{0,1}[0-9]+");
    }

    /**
     * Expects a non-null value. Only the length is checked, 1 to 17 characters.
     */
    public static boolean isValidePhone(String phone) {
        return (phone.length() > 0 && phone.length() <= 17);
    }

    /**
     * function pour calider reference contrat
     */
    public static boolean isValideReferenceContrat(String refContract) {
        if (refContract == null) {
            return false;
        }
        // Only 1 to 9 digits pass.
        return refContract.matches("[0-9]{1,9}");
    }
}
