/*
 * Static helpers behind a numeric input panel: they round and print numbers, parse typed text
 * without throwing, derive second points, lengths and angles for line, circle and rectangle input,
 * split and join feet-inch values held in ArchData and EngineerData, filter key presses into an
 * EditText, and read or flip drawing-engine system variables. Angle conversion goes through the
 * engine's AngleToString, so shown degrees follow the engine's formatting, and negative angles are
 * wrapped into one positive turn. The string parsers return false on rejected input and leave the
 * target field untouched in that case, so callers must check the result before using the data
 * object. Every setter of a system variable calls SetSysVarInt and then OnSaveState, and the bit
 * setters read the variable first so other bits survive.
 */
package com.rensabex;

import android.text.TextUtils;
import android.widget.EditText;

import com.rensabex.cmd.OCS_CMD_MASK;
import com.stone.app.ApplicationStone;
import com.stone.tools.StringUtils;

import java.math.BigDecimal;

public class InputPanelUtils {


    public static float PANELSIZE_WIDTH_PAD = 0.6f;
    public static float PANELSIZE_WIDTH_PHONE = 1.0f;


    /**
     * Same value as Math.PI; OdaNormalAng uses it to remove whole turns.
     */
    public static double PI = 3.141592653589793;

    public static String Finish = "Finish";
    public static String Cancel = "Cancel";
    public static String CMD_AREA_New = "CMD_AREA-New";
    public static String CMD_AREA_Undo = "CMD_AREA-Undo";
    public static String CMD_PLINE_Close = "CMD_PLINE-Close";
    public static String CMD_PLINE_Line = "CMD_PLINE-Line";
    public static String CMD_PLINE_Arc = "CMD_PLINE-Arc";
    public static String CMD_PLINE_Undo = "CMD_PLINE-Undo";
    public static String CMD_SMARTPEN_Multi = "CMD_SMARTPEN-Multi";
    public static String CMD_SMARTPEN_Single = "CMD_SMARTPEN-Single";


    /**
     * Engine system-variable names; the OSMODE and SIMULATEDMOUSEENABLED ones are passed to
     * GetSysVarInt and SetSysVarInt below.
     */
    public static final String PANEL_LUNITS = "LUNITS";
    public static final String PANEL_LUPREC = "LUPREC";
    public static final String PANEL_DYNPIFORMAT = "DYNPIFORMAT";
    public static final String PANEL_SETTING_AUTOSnap = "AUTOSnap";
    public static final String PANEL_SETTING_OSMODE = "OSMODE";
    public static final String PANEL_SETTING_SIMULATEDMOUSEENABLED = "SIMULATEDMOUSEENABLED";


    /**
     * Rounds half up to accuracy decimal places through BigDecimal, e.g. 1.25 at accuracy 1 gives
     * 1.3. new BigDecimal(double) takes the exact binary value, so a decimal that has no exact
     * binary form is rounded from its stored value.
     */
    public static double formatDouble(double d, int accuracy) {
        // NaN or infinite input makes the BigDecimal constructor throw NumberFormatException,
        // which is not caught here.
        double d1 = new BigDecimal(d).setScale(accuracy, BigDecimal.ROUND_HALF_UP).doubleValue();
        return d1;
    }

    public static float formatFloat(float f, int accuracy) {
        float f1 = new BigDecimal(f).setScale(accuracy, BigDecimal.ROUND_HALF_UP).floatValue();
        return f1;
    }


    /**
     * accuracy serves as both the BigDecimal scale and the printf precision. Example: 2.5 at
     * accuracy 3 prints "2.500", and clearZeroAndDot trims it to "2.5"; 3.0 at accuracy 2 prints
     * "3.00" and ends as "3".
     */
    public static String formatDouble2String(double d, int accuracy) {
        double formatDouble = formatDouble(d, accuracy);
        String format = "%." + accuracy + "f";
        // String.format uses the default locale, so where the decimal separator is a comma no "."
        // appears and clearZeroAndDot leaves the text as it is.
        return clearZeroAndDot(String.format(format, formatDouble));
    }

    /**
     * Float twin of formatDouble2String with the same rounding and trimming.
     */
    public static String formatFloat2String(float f, int accuracy) {
        float formatFloat = formatFloat(f, accuracy);
        String format = "%." + accuracy + "f";
        return clearZeroAndDot(String.format(format, formatFloat));
    }


    /**
     * Unparsable text yields 0, so a result of 0 does not tell "0" apart from rejected text. A
     * null argument throws NullPointerException from parseDouble, which this catch does not cover.
     */
    public static double formatString2Double(String strD) {
        double d = 0;
        try {
            d = Double.parseDouble(strD);
        } catch (NumberFormatException e) {
        }
        return d;
    }

    public static float formatString2Float(String strF) {
        float f = 0;
        try {
            f = Float.parseFloat(strF);
        } catch (NumberFormatException e) {
        }
        return f;
    }

    /**
     * When StringUtils.isDigital accepts the text and its trimmed length is above nine, the result
     * is Integer.MAX_VALUE without parsing. Otherwise parseInt runs on the untrimmed text, so "
     * 12" fails and gives 0, as does any other unparsable text.
     */
    public static int formatString2Int(String strInt) {
        int i = 0;
        try {
            // digit strings longer than 9 characters may overflow an int
            if (StringUtils.isDigital(strInt) && strInt.trim().length() > 9) {
                i = Integer.MAX_VALUE;
            } else {
                i = Integer.parseInt(strInt);
            }
        } catch (NumberFormatException e) {
        }
        return i;
    }






    /**
     * Euclidean distance, e.g. (0,0) to (3,4) gives 5.
     */
    public static double getLength(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * atan2 gives radians in (-PI, PI], and the local toDegrees turns that into engine-formatted
     * degrees with negatives wrapped. Straight down from the first point gives -PI/2, which ends
     * near 270 if the engine string parses to 90.
     */
    public static double getAngle(double x1, double y1, double x2, double y2) {
        double radian = Math.atan2(y2 - y1, x2 - x1);
        return toDegrees(radian);

    }

    /**
     * Only x1 and x2 are used; the y arguments keep the signature parallel to the other helpers.
     */
    public static double getDeltaX(double x1, double y1, double x2, double y2) {
        return x2 - x1;
    }

    public static double getDeltaY(double x1, double y1, double x2, double y2) {
        return y2 - y1;
    }

    /**
     * Polar to Cartesian from the start point. Example: (1,1), length 2, angle 90 gives about
     * (1,3); cos does not return exactly 0, so x carries a tiny error. Wrapping a negative angle
     * in toRadians does not change the point, since cos and sin repeat every turn.
     */
    public static double[] getLineJPoint2(double x1, double y1, double length, double angle) {
        double[] arr = new double[2];
        arr[0] = x1 + length * Math.cos(toRadians(angle));
        arr[1] = y1 + length * Math.sin(toRadians(angle));
        return arr;
    }

    /**
     * Inverse of getDeltaX/getDeltaY: the second point is the first plus the offsets.
     */
    public static double[] getLineXPoint2(double x1, double y1, double deltaX, double deltaY) {
        double[] arr = new double[2];
        arr[0] = x1 + deltaX;
        arr[1] = y1 + deltaY;
        return arr;
    }



    /**
     * Math.toDegrees supplies only the sign. The magnitude comes from parsing the engine's
     * AngleToString text, so if that text is not a plain number, formatString2Double makes the
     * result 0.
     */
    public static double toDegrees(double angrad) {
        double degrees = Math.toDegrees(angrad);
        // the engine formats the angle according to the drawing's angle settings
        String angStringD = ApplicationStone.getInstance().getJNIMethodCall().AngleToString(angrad);
        double dd = formatString2Double(angStringD);
        // For negative input the parsed value is forced negative whatever sign the string carries,
        // then wrapped below. Example: -PI/2 with an engine string of "90" or "-90" becomes -90,
        // then 270.
        if (degrees < 0) {
            dd = 0d - Math.abs(dd);
            degrees = dd;
        } else {
            degrees = dd;
        }
        // Negative degrees are shifted by whole turns into a positive value; non-negative values
        // pass through, even above 360.
        if (degrees < 0) {
            degrees = OdaNormalDegree(degrees);
        }
        return degrees;
    }

    /**
     * Negative radians are wrapped into one positive turn, e.g. -90 degrees becomes 3*PI/2. Values
     * above one turn are not reduced.
     */
    public static double toRadians(double angdeg) {
        double radians = Math.toRadians(angdeg);
        if (radians < 0) {
            radians = OdaNormalAng(radians);
        }
        return radians;
    }

    /**
     * floor counts how many whole turns to remove. Example: -PI/2 gives floor(-0.25) = -1, so one
     * turn is added and the result is 3*PI/2.
     */
    public static double OdaNormalAng(double radian) {
        return radian - Math.floor(radian / (2.0 * PI)) * 2.0 * PI;
    }

    /**
     * Degree twin of OdaNormalAng. Example: -450 gives floor(-1.25) = -2, so 720 is added and the
     * result is 270.
     */
    public static double OdaNormalDegree(double degree) {
        return degree - Math.floor(degree / 360.0) * 360.0;
    }























    /**
     * Radius is the distance from centre to the picked point, the same formula as getLength.
     */
    public static double getCircleRadius(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * Point on the circle at the given angle in degrees, computed the same way as getLineJPoint2.
     */
    public static double[] getCirclePoint2(double x1, double y1, double radius, double angle) {
        double[] arr = new double[2];
        arr[0] = x1 + radius * Math.cos(toRadians(angle));
        arr[1] = y1 + radius * Math.sin(toRadians(angle));
        return arr;
    }

    /**
     * Signed width and height; they are negative when the second corner lies left of or below the
     * first.
     */
    public static double[] getRectW_H(double x1, double y1, double x2, double y2) {
        double[] arr = new double[2];
        arr[0] = x2 - x1;
        arr[1] = y2 - y1;
        return arr;
    }

    /**
     * Inverse of getRectW_H: the opposite corner is the first corner plus the signed size.
     */
    public static double[] getRectPoint2(double x1, double y1, double width, double height) {
        double[] arr = new double[2];
        arr[0] = x1 + width;
        arr[1] = y1 + height;
        return arr;
    }





    /**
     * Builds feet'-inch num/den". The fraction is dropped when either fraction part is not
     * positive, and the inch is dropped when only the fraction is kept. Examples: 5, 3, 1, 2 gives
     * 5'-3 1/2"; inch 0 gives 5'-1/2"; numerator 0 gives 5'-3"; inch and numerator 0 gives 5'-0".
     * %.0f rounds half up, so fractional feet or inches print as whole numbers.
     */
    public static String formatInchStringPartAll(ArchData archData1) {
        String strInchData1 = String.format("%.0f'-%.0f %.0f/%d\"", archData1.mrFeet, archData1.mrInch, archData1.mrNume, archData1.mnDeno);
        if (archData1.mrNume <= 0 || archData1.mnDeno <= 0) {
            strInchData1 = String.format("%.0f'-%.0f\"", archData1.mrFeet, archData1.mrInch);
        } else {
            if (archData1.mrInch <= 0) {
                strInchData1 = String.format("%.0f'-%.0f/%d\"", archData1.mrFeet, archData1.mrNume, archData1.mnDeno);
            }
        }
        return strInchData1;
    }

    /**
     * Feet alone, rounded to a whole number by %.0f.
     */
    public static String formatInchStringPart1(ArchData archData1) {
        String strInchData1 = String.format("%.0f", archData1.mrFeet);
        return strInchData1;
    }

    /**
     * Inch and fraction without feet, dropping parts under the same rules as
     * formatInchStringPartAll, e.g. inch 0 with 3/8 gives "3/8".
     */
    public static String formatInchStringPart2(ArchData archData1) {
        String strInchData1 = String.format("%.0f %.0f/%d", archData1.mrInch, archData1.mrNume, archData1.mnDeno);
        if (archData1.mrNume <= 0 || archData1.mnDeno <= 0) {
            strInchData1 = String.format("%.0f", archData1.mrInch);
        } else {
            if (archData1.mrInch <= 0) {
                strInchData1 = String.format("%.0f/%d", archData1.mrNume, archData1.mnDeno);
            }
        }
        return strInchData1;
    }


    /**
     * Joins the two trimmed parts. Example: feet 5.0 and inch 3.25 give "5.000000" and "3.250000",
     * trimmed to "5" and "3.25", giving 5'-3.25". The closing quote sits last, so the outer
     * clearZeroAndDot finds no trailing zero to strip.
     */
    public static String formatEngineerStringPartAll(EngineerData engineerData1, int intPoint) {
        String strInchData1 = String.format(
                "%s'-%s\""
                , formatEngineerStringPart1(engineerData1)
                , formatEngineerStringPart2(engineerData1)
        );
        return clearZeroAndDot(strInchData1);
    }

    /**
     * %f prints six decimals, so feet values finer than that are rounded before the zeros are
     * trimmed.
     */
    public static String formatEngineerStringPart1(EngineerData engineerData1) {
        String strInchData1 = String.format("%f", engineerData1.mrFeet);
        return clearZeroAndDot(strInchData1);
    }

    public static String formatEngineerStringPart2(EngineerData engineerData1) {
        String strInchData1 = String.format("%f", engineerData1.mrInch);
        return clearZeroAndDot(strInchData1);
    }

    /**
     * Acts only when a dot appears after the first character, so "100" keeps its zeros and ".50"
     * is left alone. It first strips all trailing zeros and then a dangling dot: "2.500" becomes
     * "2.5", and "3.00" becomes "3." and then "3".
     */
    public static String clearZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }








    /**
     * Accepts blank text, or a signed decimal with at most one dot not at the end and at most one
     * minus, placed first, as "-2.5" or "12". Spaces and slashes are rejected, as is a lone "-". A
     * null argument throws inside the try and gives false.
     */
    public static boolean checkEditTextDataValue(String strVal) {
        boolean bRet = false;
        try {
            String data = strVal.trim();
            if (TextUtils.isEmpty(data)) {
                bRet = true;
            } else {
                // The empty branches are the rejections: bRet stays false and falls through to the
                // return.
                if (data.contains(" ") || data.contains("/")) {
                } else if (data.endsWith(".")) {
                } else if (data.indexOf("-") > 0) {
                } else if (data.endsWith("-")) {
                } else {
                    if (StringUtils.getSubStringCount2(data, ".") > 1) {
                    } else {
                        if (StringUtils.getSubStringCount2(data, "-") > 1) {
                        } else {
                            bRet = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }


    /**
     * Accepts blank text as 0 feet, or a whole number with an optional leading minus; "-12" stores
     * -12. A dot, space or slash, a second minus, a minus after the first character, or a trailing
     * minus returns false, leaving mrFeet unchanged.
     */
    public static boolean formatString2EngineerDataPart3(String strVal, EngineerData engineerData1) {
        boolean bRet = false;
        try {
            String dataInchReal = strVal.trim();
            if (TextUtils.isEmpty(dataInchReal)) {
                engineerData1.mrFeet = 0;
            } else {
                if (dataInchReal.contains(".") || dataInchReal.contains(" ") || dataInchReal.contains("/")) {
                    return bRet;
                } else if (StringUtils.getSubStringCount2(dataInchReal, "-") > 1) {
                    return bRet;
                } else if (dataInchReal.indexOf("-") > 0) {
                    return bRet;
                } else if (dataInchReal.endsWith("-")) {
                    return bRet;
                } else {
                    engineerData1.mrFeet = formatString2Double(dataInchReal);
                }
            }
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Decimal feet: like formatString2EngineerDataPart3 but allows one dot that is not last, so
     * "2.5" is stored and "2." is rejected. A leading dot passes, and ".5" parses as 0.5.
     */
    public static boolean formatString2EngineerDataPart1(String strVal, EngineerData engineerData1) {
        boolean bRet = false;
        try {
            String data = strVal.trim();
            if (TextUtils.isEmpty(data)) {
                engineerData1.mrFeet = 0;
            } else {
                if (data.contains(" ") || data.contains("/")) {
                    return bRet;
                } else if (StringUtils.getSubStringCount2(data, ".") > 1) {
                    return bRet;
                } else if (data.endsWith(".")) {
                    return bRet;
                } else if (StringUtils.getSubStringCount2(data, "-") > 1) {
                    return bRet;
                } else if (data.indexOf("-") > 0) {
                    return bRet;
                } else if (data.endsWith("-")) {
                    return bRet;
                } else {
                    engineerData1.mrFeet = formatString2Double(data);
                }
            }
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Decimal inches: any minus, space or slash is rejected, so inches cannot be negative; one
     * non-final dot is allowed. Blank text sets mrInch to 0.
     */
    public static boolean formatString2EngineerDataPart2(String strVal, EngineerData engineerData1) {
        boolean bRet = false;
        try {
            String data = strVal.trim();
            if (TextUtils.isEmpty(data)) {
                engineerData1.mrInch = 0;
            } else {
                if (data.contains("-") || data.contains(" ") || data.contains("/")) {
                    return bRet;
                } else if (StringUtils.getSubStringCount2(data, ".") > 1) {
                    return bRet;
                } else if (data.endsWith(".")) {
                    return bRet;
                } else {
                    engineerData1.mrInch = formatString2Double(data);
                }
            }
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }


    /**
     * Whole feet for architectural input, following the same rules as
     * formatString2EngineerDataPart3 but writing ArchData.mrFeet.
     */
    public static boolean formatString2ArchDataPart1(String strVal, ArchData archData1) {
        boolean bRet = false;
        try {
            String dataInch = strVal.trim();
            if (TextUtils.isEmpty(dataInch)) {
                archData1.mrFeet = 0;
            } else {
                if (dataInch.contains(".") || dataInch.contains(" ") || dataInch.contains("/")) {
                    return bRet;
                } else if (StringUtils.getSubStringCount2(dataInch, "-") > 1) {
                    return bRet;
                } else if (dataInch.indexOf("-") > 0) {
                    return bRet;
                } else if (dataInch.endsWith("-")) {
                    return bRet;
                } else {
                    archData1.mrFeet = formatString2Double(dataInch);
                }
            }
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * The text is not trimmed, so leading or trailing spaces are rejected. Accepted shapes are
     * "3", "1/2" and "3 1/2"; decimals and minus signs are refused. Blank text zeroes inch,
     * numerator and denominator together.
     */
    public static boolean formatString2ArchDataPart2(String strVal, ArchData archData1) {
        boolean bRet = false;
        try {
            String dataInch = strVal;
            if (TextUtils.isEmpty(dataInch)) {
                archData1.mrInch = 0;
                archData1.mrNume = 0;
                archData1.mnDeno = 0;
            } else {
                if (dataInch.contains(".") || dataInch.contains("-")) {
                    return bRet;
                } else if (dataInch.startsWith(" ") || dataInch.startsWith("/")) {
                    return bRet;
                } else if (dataInch.endsWith(" ") || dataInch.endsWith("/")) {
                    return bRet;
                } else if (StringUtils.getSubStringCount2(dataInch, " ") > 1) {
                    return bRet;
                } else if (StringUtils.getSubStringCount2(dataInch, "/") > 1) {
                    return bRet;
                } else if (dataInch.contains(" ") && dataInch.contains("/") && dataInch.indexOf(" ") > dataInch.indexOf("/")) {
                    return bRet;
                } else if (dataInch.contains("  ")) {
                    return bRet;
                } else if (dataInch.contains(" /")) {
                    return bRet;
                } else if (dataInch.contains("/ ")) {
                    return bRet;
                } else if (dataInch.contains("//")) {
                    return bRet;
                } else {
                    // "inch numerator/denominator", "inch" or "numerator/denominator"
                    String[] data1 = dataInch.split(" ");
                    // The checks above leave at most one space, placed before any slash, so there
                    // are one or two parts. Two parts need a fraction in the second.
                    switch (data1.length) {
                        case 0:
                            archData1.mrInch = 0;
                            archData1.mrNume = 0;
                            archData1.mnDeno = 0;
                            break;
                        case 1:
                            if (data1[0].contains("/")) {
                                // Slashes at either end and doubled slashes are rejected above, so
                                // splitting on the one slash yields exactly two parts.
                                String[] data2 = data1[0].split("/");
                                archData1.mrNume = formatString2Double(data2[0]);
                                // A zero denominator parses as 0, and the inch formatters then
                                // print no fraction.
                                archData1.mnDeno = formatString2Int(data2[1]);
                            } else {
                                // Only the field for the typed shape is written; a lone inch keeps
                                // the old numerator and denominator, and a lone fraction keeps the
                                // old inch. Callers must reset the other fields first.
                                archData1.mrInch = formatString2Double(data1[0]);
                            }
                            break;
                        case 2:
                            // "3 12" has a space but no fraction and is refused before any field
                            // changes.
                            if (!data1[1].contains("/")) {
                                return bRet;
                            }
                            archData1.mrInch = formatString2Double(data1[0]);
                            String[] data2 = data1[1].split("/");
                            archData1.mrNume = formatString2Double(data2[0]);
                            archData1.mnDeno = formatString2Int(data2[1]);
                            break;
                        default:
                            break;
                    }
                }
            }
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }


    /**
     * Filters one keypad string before it enters the EditText; it returns true only if text was
     * inserted. Example: with "0" and the cursor after it, "5" replaces the zero; with "12" and
     * the cursor at 0, "0" is refused.
     */
    public static boolean checkInsertValue(EditText mView, String strVal) {
        int intCursorIndex = 0;
        String strEditTextValue = "";
        boolean bRet = false;
        try {
            if (null != mView) {
                intCursorIndex = getEditTextCursorIndex(mView);
                int intSelectionStart = mView.getSelectionStart();
                int intSelectionEnd = mView.getSelectionEnd();
                if (intSelectionStart != intSelectionEnd) {
                    // Any selection clears the whole text, not just the selected range, so the
                    // checks below then take the empty-text branch.
                    mView.setText("");
                }
                strEditTextValue = mView.getText().toString();
                int intLength = mView.getText().toString().length();
                if (!TextUtils.isEmpty(strEditTextValue)) {
                    // A minus goes to the front wherever the cursor is, and only when the text has
                    // none yet.
                    if (strVal.endsWith("-") && !strEditTextValue.contains(strVal)) {
                        mView.getText().insert(0, strVal);
                        bRet = true;
                        return bRet;
                    }
                    // A zero is refused at the start of text that begins with a digit, which keeps
                    // a leading zero off a number.
                    if (strVal.endsWith("0") && intLength > 0 && intCursorIndex == 0 && StringUtils.isDigital(strEditTextValue.substring(0, 1))) {
                        bRet = false;
                        return bRet;
                    }
                    // A lone "0" with the cursor after it is dropped, so typing a digit replaces
                    // it.
                    if (intLength == 1 && strEditTextValue.substring(0, 1).endsWith("0") && intCursorIndex == 1 && StringUtils.isDigital(strVal)) {
                        mView.setText("");
                        strEditTextValue = "";
                    }

                    if (strVal.endsWith(".") || strVal.endsWith("-") || strVal.endsWith(" ") ||
                            strVal.endsWith("/")) {
                        // Separators may appear only once; a second ".", "-", " " or "/" is
                        // refused.
                        if (strEditTextValue.contains(strVal)) {
                            bRet = false;
                            return bRet;
                        }
                    }

                    if (intCursorIndex == 0) {
                        if (strVal.endsWith(" ") || strVal.endsWith("/")) {
                            bRet = false;
                            return bRet;
                        }
                    }

                    if (strVal.endsWith("-") && intCursorIndex > 0) {
                        bRet = false;
                        return bRet;
                    }

                    // The check looks at the end of the text, not the character before the cursor:
                    // a dot, space or slash cannot follow a trailing minus, space or slash.
                    if (strVal.endsWith(".") || strVal.endsWith(" ") || strVal.endsWith("/")) {
                        if (strEditTextValue.endsWith("-") || strEditTextValue.endsWith(" ") || strEditTextValue.endsWith("/")) {
                            bRet = false;
                            return bRet;
                        }
                    }
                } else {
                    // Empty text cannot start with a space or a slash.
                    if (strVal.endsWith(" ") || strVal.endsWith("/")) {
                        bRet = false;
                        return bRet;
                    }
                }
                // The cursor is read again because setText may have moved it, which makes the
                // earlier index stale.
                mView.getText().insert(getEditTextCursorIndex(mView), strVal);
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }


    /**
     * Backspace behaviour: a selection is removed as a range; otherwise the character before the
     * cursor goes. Nothing happens at position 0 or on empty text, and exceptions are swallowed.
     */
    public static void deleteEditTextValue(EditText mView) {
        try {
            if (null != mView && mView.getText().toString().length() > 0) {
                int curIndex = getEditTextCursorIndex(mView);
                int intSelectionStart = mView.getSelectionStart();
                int intSelectionEnd = mView.getSelectionEnd();
                if (intSelectionStart != intSelectionEnd) {
                    mView.getText().delete(intSelectionStart, intSelectionEnd);
                } else {
                    if (curIndex > 0) {
                        mView.getText().delete(curIndex - 1, curIndex);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the selection start as the cursor; if reading it throws, the end of the text is used
     * instead, and 0 is used for a null view.
     */
    public static int getEditTextCursorIndex(EditText mEditText) {
        int intCursorIndex = 0;
        if (null != mEditText) {
            try {
                intCursorIndex = mEditText.getSelectionStart();
            } catch (Exception e) {
                if (null != mEditText && mEditText.getText().toString().length() > 0) {
                    intCursorIndex = mEditText.getText().toString().length();
                }
            }
        }
        return intCursorIndex;
    }

    /**
     * Only the engine value 1 counts as shown; every other value reads as hidden.
     */
    public static boolean getPanelShowStatus() {
        int val = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("PANELENABLED");
        return val == 1 ? true : false;
    }

    /**
     * The value is stored as 1 or 0, then OnSaveState is called so the change is saved.
     */
    public static void setPanelShowStatus(boolean boolSwitch) {
        ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt("PANELENABLED", boolSwitch ? 1 : 0);
        ApplicationStone.getInstance().getJNIMethodCall().OnSaveState();
    }

    public static boolean getSimulationMouse() {
        int val = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt(PANEL_SETTING_SIMULATEDMOUSEENABLED);
        return val == 1 ? true : false;
    }

    public static void setSimulationMouse(boolean boolSwitch) {
        ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt(PANEL_SETTING_SIMULATEDMOUSEENABLED, boolSwitch ? 1 : 0);
        ApplicationStone.getInstance().getJNIMethodCall().OnSaveState();
    }

    // OSMODE bit 0x4000 set means object snap is turned off
    public static boolean getObjectSnap() {
        int val = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt(PANEL_SETTING_OSMODE);
        return (val & 0x4000) == 0;
    }

    /**
     * Read-modify-write keeps the other OSMODE bits. Example: 0x4003 switched on becomes 0x0003.
     */
    public static void setObjectSnap(boolean boolSwitch) {
        int val = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt(PANEL_SETTING_OSMODE);
        if (boolSwitch) {
            val &= ~0x4000;
        } else {
            val |= 0x4000;
        }
        ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt(PANEL_SETTING_OSMODE, val);
        ApplicationStone.getInstance().getJNIMethodCall().OnSaveState();
    }

    /**
     * True only when every bit of the mask is set; a mask with no bits always returns true.
     * Example: mask 0b101 with value 0b100 gives false.
     */
    public static boolean getObjectSnapMode(OCS_CMD_MASK omask) {
        int val = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt(PANEL_SETTING_OSMODE);
        return (omask.toInt() & val) == omask.toInt();
    }

    /**
     * Switching off clears all the mask's bits at once, and the other OSMODE bits are kept.
     */
    public static void setObjectSnapMode(OCS_CMD_MASK omask, boolean boolSwitch) {
        int val = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt(PANEL_SETTING_OSMODE);
        if (boolSwitch) {
            val |= omask.toInt();
        } else {
            val &= ~omask.toInt();
        }
        ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt(PANEL_SETTING_OSMODE, val);
        ApplicationStone.getInstance().getJNIMethodCall().OnSaveState();
    }

    // AUTOSNAP bit 16: object snap tracking
    public static boolean getObjectSnapTracking() {
        int val = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("AUTOSNAP");
        return (val & 16) == 16;
    }

    /**
     * Only the 16 bit changes; other AUTOSNAP bits are written back as read.
     */
    public static void setObjectSnapTracking(boolean boolSwitch) {
        int val = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("AUTOSNAP");
        if (boolSwitch) {
            val |= 16;
        } else {
            val &= ~16;
        }
        ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt("AUTOSNAP", val);
        ApplicationStone.getInstance().getJNIMethodCall().OnSaveState();
    }

    // AUTOSNAP bit 8: polar tracking
    public static boolean getPolarAxisTracking() {
        int val = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("AUTOSNAP");
        return (val & 8) == 8;
    }

    /**
     * Same read-modify-write as setObjectSnapTracking, applied to the 8 bit of AUTOSNAP.
     */
    public static void setPolarAxisTracking(boolean boolSwitch) {
        int val = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("AUTOSNAP");
        if (boolSwitch) {
            val |= 8;
        } else {
            val &= ~8;
        }
        ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt("AUTOSNAP", val);
        ApplicationStone.getInstance().getJNIMethodCall().OnSaveState();
    }

}
