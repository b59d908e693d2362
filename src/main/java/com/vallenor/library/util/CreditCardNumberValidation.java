/*
 * Validates payment card input: a card number, an MM/YY expiry and a 3-4 digit security code, each
 * returning false on null. A number has its spaces removed and must be all digits. It is then
 * matched to the first issuer in the enum whose prefix rule fits, and that issuer's length rule
 * must also pass. The Luhn checksum must hold too, unless the issuer was built with luhnValidation
 * set to false. Prefix rules are built from two helpers, inSet for literal leading strings and
 * inRange for a numeric range over the first few digits. Because of that, the order of the enum
 * constants decides which issuer wins when prefixes overlap.
 */
package com.vallenor.library.util;

import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import java.util.regex.Pattern;

public class CreditCardNumberValidation {


    /**
     * Each constant supplies its own length and prefix rules, plus a display name, an icon code
     * and a flag for the Luhn check. findIssuer walks values() in declaration order, so moving a
     * constant can change which issuer a number resolves to.
     */
    public enum CREDIT_CARD_ISSUER {
        CANADIAN_IMPERIAL_BANK_OF_COMMERCE_ADVANTAGE_DEBIT_CARD("Canadian Imperial Bank of Commerce Advantage Debit Card") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                // Listed above ROYAL_BANK_OF_CANADA_CLIENT_CARD, whose prefix "45" also covers
                // "4506", so a number starting with 4506 resolves here first.
                return inSet(number, "4506");
            }
        }, ROYAL_BANK_OF_CANADA_CLIENT_CARD("Royal Bank of Canada Client Card") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "45");
            }
        }, TD_CANADA_TRUST_ACCESS_CARD("TD Canada Trust Access Card") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "4724");
            }
        }, SCOTIABANK_SCOTIA_CARD("Scotiabank Scotia Card") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "4536");
            }
        }, BMO_ABM_CARD("BMO ABM Card") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                // Prefixes of different lengths can be mixed: "5001..." matches through "500" and
                // "5510..." matches through "5510".
                return inSet(number, "500", "5510");
            }
        }, HSBC_BANK_CANADA_CARD("HSBC Bank Canada Card") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "56");
            }
        }, AMERICAN_EXPRESS("American Express", 0xf1f3) {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 15;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "34", "37");
            }
        }, BANKCARD("Bankcard") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                // Either rule is enough: the literal prefix 5610, or the first six digits read as
                // an integer between 560221 and 560225 inclusive. For example, 560223... parses to
                // 560223 and matches.
                return inSet(number, "5610") || inRange(number, 6, 560221, 560225);
            }
        }, CHINA_T_UNION("CHINA T-Union") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 19;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "31");
            }
        }, CHINA_UNIONPAY("China UnionPay") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() >= 16 && 19 >= number.length();
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "62");
            }
        }, DINERS_CLUB_INTERNATIONAL("DINERSClub International", 0xf24c) {
            @Override
            boolean isValidLength(final String number) {
                return number.length() >= 14 && 19 >= number.length();
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "36");
            }
        }, DINERS_CLUB_UNITED_STATES_CANADA("DINERS CLUB USA & Canada", 0xf24c) {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "54");
            }
        }, DISCOVER_CARD("Discover Card", 0xf1f2) {
            @Override
            boolean isValidLength(final String number) {
                return number.length() >= 16 && 19 >= number.length();
            }
            @Override
            boolean isValidPrefix(final String number) {
                // A number matches on the literal prefixes 6011 or 65, or when its first six
                // digits as an integer fall between 622126 and 622925 inclusive, as 622500...
                // does.
                return inSet(number, "6011", "65")
                        || inRange(number, 6, 622126, 622925)
                        || inRange(number, 2, 644, 649);
            }
        }, UKRCARD("UkrCard") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() >= 16 && 19 >= number.length();
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inRange(number, 7, 60400100, 60420099);
            }
        }, RUPAY("RuPay") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                // DISCOVER_CARD comes earlier, so a number starting with 6011 resolves there,
                // while other numbers starting with 60 land here.
                return inSet(number, "60", "6521", "6522");
            }
        }, INTERPAYMENT("InterPayment") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() >= 16 && 19 >= number.length();
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "636");
            }
        }, INSTAPAYMENT("InstaPayment") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inRange(number, 3, 637, 339);
            }
        }, JCB("JCB", 0xf24b) {
            @Override
            boolean isValidLength(final String number) {
                return number.length() >= 16 && 19 >= number.length();
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inRange(number, 4, 3528, 3589);
            }
        }, LASER("Laser") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() >= 16 && 19 >= number.length();
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "6304", "6706", "6771", "6709");
            }
        }, MAESTRO_UK("Maestro UK") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() >= 12 && 19 >= number.length();
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "6759", "676770", "676774");
            }
        }, MAESTRO("Maestro") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() >= 12 && 19 >= number.length();
            }
            @Override
            boolean isValidPrefix(final String number) {
                // 6304 and 6759 also appear in LASER and MAESTRO_UK, which are declared first, so
                // numbers with those prefixes resolve to those constants instead of this one.
                return inSet(number, "5018", "5020", "5038", "5893", "6304", "6759", "6761", "6762", "6763");
            }
        }, DANKORT("Dankort") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 12;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "5019", "4571");
            }
        }, MIR("MIR") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inRange(number, 4, 2200, 2204);
            }
        }, NPS_PRIDNESTROVIE("NPS Pridnestrovie") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                // Reads the first seven digits as one integer. For example, 6054742... gives
                // 6054742, which lies within the inclusive bounds.
                return inRange(number, 7, 6054740, 6054744);
            }
        }, MASTERCARD("Mastercard", 0xf1f1) {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                // Checks the first two digits, 51 through 55 inclusive.
                // DINERS_CLUB_UNITED_STATES_CANADA is declared earlier with prefix 54, so numbers
                // starting with 54 resolve there.
                return inRange(number, 2, 51, 55);
            }
        }, SOLO("Solo") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16
                        || number.length() == 18
                        || number.length() == 19;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "6334", "6767");
            }
        }, SWITCH("Switch") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16
                        || number.length() == 18
                        || number.length() == 19;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "4903", "4905", "4911", "4936", "564182", "633110", "6333", "6759");
            }
        }, TROY("Troy") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                // Reads only the first digit, so any number starting with 6 to 9 that no earlier
                // constant claimed resolves here and never reaches the constants below.
                return inRange(number, 1, 6, 9);
            }
        }, VISA("Visa", 0xf1f0) {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 13 || number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                // Any number starting with 4 that no earlier constant claimed resolves here, and
                // its length must then be 13 or 16.
                return inSet(number, "4");
            }
        }, VISA_ELECTRON("Visa Electron", 0xf1f0) {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "4026", "417500", "4508", "4844", "4913", "4917");
            }
        }, UATP("UATP") {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 15;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inSet(number, "1");
            }
        }, VERVE("Verve", false) {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16 || number.length() == 19;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return inRange(number, 6, 506099, 506198)
                        || inRange(number, 6, 650002, 650027);
            }
        }, LANKAPAY("LankaPay", false) {
            @Override
            boolean isValidLength(final String number) {
                return number.length() == 16;
            }
            @Override
            boolean isValidPrefix(final String number) {
                return false;
            }
        };
        private String name;
        private boolean luhnValidation;
        /**
         * Constants whose constructor does not pass an icon keep this value.
         */
        private int icon = 0xf09d;
        CREDIT_CARD_ISSUER(String name) {
            this.name = name;
            this.luhnValidation = true;
        }
        CREDIT_CARD_ISSUER(String name, int icon) {
            this.name = name;
            this.luhnValidation = true;
            this.icon = icon;
        }
        CREDIT_CARD_ISSUER(String name, boolean luhnValidation) {
            this.name = name;
            this.luhnValidation = luhnValidation;
        }

        abstract boolean isValidLength(String number);
        abstract boolean isValidPrefix(String number);
        /**
         * Returns the flag set by the constructor: true for every constant except those built with
         * the boolean constructor and false.
         */
        static boolean usesLuhnValidation(CREDIT_CARD_ISSUER card) {
            return card.luhnValidation;
        }

        /**
         * If multiple ISSUERs share same patterns
         * they should be positioned from top
         * so specific ones take priority
         */
        public static CREDIT_CARD_ISSUER findIssuer(String number) {
            // Length plays no part here, so a number can resolve to an issuer whose length rule it
            // then fails. For example, a 15-digit number starting with 4506 resolves to the
            // Canadian Imperial Bank constant and is rejected, without VISA ever being tried.
            for (CREDIT_CARD_ISSUER issuer : CREDIT_CARD_ISSUER.values()) {
                if (issuer.isValidPrefix(number)) {
                    return issuer;
                }
            }
            return null;
        }
    }

    /**
     * Reads the first length characters as one int and checks min <= value <= max, both ends
     * inclusive. For example, inRange("3530...", 4, 3528, 3589) parses 3530 and matches.
     */
    private static boolean inRange(final String number, final int length, final int min, final int max) {
        // A number shorter than length does not match; a non-numeric prefix makes parseInt throw.
        if (number.length() < length) {
            return false;
        }
        final int numberPrefix = Integer.parseInt(number.substring(0, length));
        return numberPrefix >= min && numberPrefix <= max;
    }
    /**
     * Returns true at the first prefix the number starts with, so the order of the prefixes does
     * not change the result.
     */
    private static boolean inSet(final String number, final String ... prefixes) {
        for (String prefix : prefixes) {
            // A number shorter than a prefix does not match it.
            if (number.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check credit card using Luhn algorithm
     */
    private static boolean luhnValidation(String cardNumber) {
        if (cardNumber == null) {
            return false;
        }

        // Each character goes through parseInt, which throws NumberFormatException on a non-digit.
        // validateCreditCardNumber calls this only after its digits-only check.
        int[] digits = new int[cardNumber.length()];
        for (int i=0; i < cardNumber.length(); i++) {
            digits[i] = Integer.parseInt(cardNumber.substring(i, i+1));
        }

        // Starting at the second digit from the right, every other digit is doubled. A doubled
        // value above 9 is replaced by its digit sum, which for 10 to 18 equals value % 10 + 1;
        // for example, 8 doubles to 16 and becomes 7.
        for (int i=digits.length-2; i >= 0; i -= 2) {
            int current = digits[i];
            current = current*2;
            if (current > 9) {
                current = (current % 10) + 1;
            }
            digits[i] = current;
        }

        int sum=0;
        for (int digit : digits) {
            sum += digit;
        }

        // Worked example: 79927398713 becomes 7,9,9,4,7,6,9,7,7,2,3 after the doubling step. Those
        // digits sum to 70, so the number passes.
        return (sum % 10) == 0;
    }

    public static boolean validateCreditCardNumber(String creditCardNumber) {
        if (creditCardNumber == null) {
            return false;
        }

        // Only spaces are removed; a number still holding dashes or other separators is rejected.
        String ccnumber = creditCardNumber.replace(" ", "");
        // A string that is empty after removing spaces fails here, because + needs at least one
        // digit. This check also keeps non-digits away from the parseInt calls in inRange and
        // luhnValidation.
        if (!ccnumber.matches("[0-9]+")) {
            return false;
        }

        CREDIT_CARD_ISSUER issuer = CREDIT_CARD_ISSUER.findIssuer(ccnumber);
        if (issuer == null) {
            return false;
        } else if (!issuer.isValidLength(ccnumber)) {
            return false;
        }

        if (CREDIT_CARD_ISSUER.usesLuhnValidation(issuer)) { //not applicable for all cards
            return luhnValidation(ccnumber);
        }

        return true;
    }

    public static boolean validateCreditCardDate(String creditCardDate) {
        if (creditCardDate == null) {
            return false;
        }
        // The length check rejects a one-digit month or a four-digit year before any parsing.
        if (creditCardDate.length() != 5) { //MM/YY
            return false;
        }

        YearMonth ccDate;
        try {
            // uu takes a two-digit year read as 2000 through 2099. A month outside 01 to 12 or a
            // separator other than / makes parse throw, and the method returns false.
            ccDate = YearMonth.parse(creditCardDate, DateTimeFormatter.ofPattern("MM/uu"));
        } catch (DateTimeParseException pe) {
            return false;
        }

        // The comparison is by month only: a card expiring in the current month still passes and
        // fails from the next month on. The device's default time zone decides which month is
        // current.
        boolean ccExpired = YearMonth.now(ZoneId.systemDefault()).isAfter(ccDate);
        if (ccExpired) {
            return false;
        }
        return true;
    }

    public static boolean validateCreditCardCCV(String creditCardCCV) {
        if (creditCardCCV == null) {
            return false;
        }

        try {
            // The pattern is anchored to the whole string and allows three or four ASCII digits,
            // so "123" and "1234" pass while "12", "12345" and " 123" fail.
            Pattern ccvFormat = Pattern.compile("^[0-9]{3,4}$");
            boolean ccvValid = ccvFormat.matcher(creditCardCCV).matches();
            return ccvValid;
        } catch (DateTimeParseException pe) {
            return false;
        }
    }
}
