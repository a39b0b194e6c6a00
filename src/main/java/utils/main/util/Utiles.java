package utils.main.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utiles {

    /**
     * The option letters in an answer, e.g. "A,C" gives [A, C].
     */
    public static List<String> matchReg(String answer) {
        List<String> list = new ArrayList<>();
        Matcher m = Pattern.compile("[A-Za-z]").matcher(answer);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }
}
