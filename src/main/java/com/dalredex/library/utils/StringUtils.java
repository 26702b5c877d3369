/*
 * String helpers for parsing, validation, case changes, date text and cleaning user-entered text.
 * Most are independent static functions. deleteUselessEnter and solveBlankSpace work as a pair
 * through maxConsecutive: the first limits runs of newlines, and the second collapses blank or
 * whitespace-only lines so that at most one empty line separates paragraphs.
 */
package com.dalredex.library.utils;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtils {

	/**
	 * The longest run of '\n' that deleteUselessEnter keeps; solveBlankSpace keeps at most
	 * maxConsecutive - 1 blank lines.
	 */
	private static int maxConsecutive = 2;
	private static Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");

	//字符串转int
	public static int toInt(String num) {
		// Blank input yields 0. The text is not trimmed before parsing, so " 12" fails and also
		// yields 0, as do non-numbers and values outside the int range.
		if (TextUtils.isEmpty(num) || TextUtils.isEmpty(num.trim())) {
			num = "0";
		}
		int result;
		try {
			result = Integer.valueOf(num);
		} catch (Exception e) {
		    result = 0;
			e.printStackTrace();
		}

		return result;
	}

	//int包装类转int
	public static int toInt(Integer num) {
		return num == null ? 0 : num;
	}

	//校验字符串是否为空
	public static boolean isEmpty(String string) {
		// True for null, empty and whitespace-only strings.
		return TextUtils.isEmpty(string) || TextUtils.isEmpty(string.trim());

	}

    /**
     * Replaces indexed placeholders in argument order, including repeated occurrences: format("{0}
     * of {1}", 3, 5) gives "3 of 5".
     */
    public static String format(String source, Object... args) {
        int offset = 0;
        for (Object param : args) {
            source = source.replace("{" + offset++ + "}", param.toString());
        }
        return source;
    }

	public static String liveWithNoParenthese(String region) {
		if (TextUtils.isEmpty(region)) {
			return region;
		}
		// Removes only the first literal "(G)" and the first "(O)", then collapses whitespace runs
		// of two or more to a single space, e.g. "A (G) B" becomes "A B".
		region = region.replaceFirst("\\((G)\\)", "");
		region = region.replaceFirst("\\((O)\\)", "");
		return region.replaceAll("\\s{2,}", " ");
	}

	//邮箱格式
	public static boolean emailFormat(String strEmail) {
		String strPattern = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.find();
	}
	
	public static boolean usernameFormat(String strAccount){
		// The whole string must be six or more non-whitespace characters; passwordFormat applies
		// the same rule.
		String strPattern ="^\\S{6,}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strAccount);
		return m.find();
	}
	
	public static boolean passwordFormat(String strPassword){
		String strPattern ="^\\S{6,}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strPassword);
		return m.find();
	}

	//过滤特殊字符和空格
	public static String StringFilterNumAndChar(String str)
			throws PatternSyntaxException {
		// Everything except ASCII letters, digits and underscore is removed.
		String regEx = "[^a-zA-Z0-9_]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	//过滤空格
	public static String StringFilterNameSpace(String str)
			throws PatternSyntaxException {
		// Only the space character is removed; tabs and newlines survive unless trim strips them
		// from the ends.
		String regEx = "[ ]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
	
	//首字母小写
	public static String firstLowcase(String text){
		if(TextUtils.isEmpty(text)){
			return text;
		}
		
		String firstStr = text.substring(0, 1);
		// The text changes only when its first character is an ASCII letter; digits, symbols and
		// non-Latin letters leave it as is.
		boolean isChar = isChar(firstStr);
		
		if(isChar)
		{
			firstStr = firstStr.toLowerCase(); 
		    text = firstStr+text.substring(1);
		}
		
		return text;
		
	}
	
	//首字母大写
	public static String firstUpperCase(String text){
		if(TextUtils.isEmpty(text)){
			return text;
		}
		
		String firstStr = text.substring(0, 1);
		boolean isChar = isChar(firstStr);
		
		if(isChar)
		{
			firstStr = firstStr.toUpperCase(); 
		    text = firstStr+text.substring(1);
		}
		
		return text;
		
	}
	
	public static boolean isChar(String str){  
        char c=str.charAt(0);  
        return ((c>='A' && c<='Z') || (c>='a' && c<='z'));  
    }  

	//转换生日，格式为Aug 15, 1998
	public static String catBirthdayText(int year, int month, int day, String sdf) {
		// The month is 1-based: (1998, 8, 15) becomes "1998-8-15" and, with the default pattern,
		// "Aug 15, 1998". The parser is lenient, so an out-of-range month or day rolls over into
		// the next month or year.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d");
		try {
			Date date = formatter.parse(year + "-" + month + "-" + day);
			if (TextUtils.isEmpty(sdf)) {
				sdf = "MMM d, yyyy";
			}
			SimpleDateFormat format = new SimpleDateFormat(sdf, Locale.ENGLISH);
			String dateStr = format.format(date);
			return dateStr;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static boolean isNumeric(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}

		// matches() requires the whole string to be ASCII digits, so signs, decimal points and
		// spaces fail.
		Matcher isNum = NUMBER_PATTERN.matcher(str);
		return isNum.matches();
	}

	public static boolean isDouble(String str) {
		// Accepts an optional sign, then digits, then an optional dot with optional digits: "3."
		// and "-2.5" pass, while ".5" and "1e3" fail.
		Pattern pattern = Pattern.compile("([+\\-]?[0-9]+[.]?[\\d]*)");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	//默认头像地址返回null
	public static String filterDefaultAvatarOfUrl(String avatar) {
		// Only a valid URL with a non-empty last segment that has an extension is checked. A last
		// segment such as man_144_144.png or woman_144_144.jpg gives null; anything else is
		// returned unchanged.
		if (!TextUtils.isEmpty(avatar) && URLUtil.isValidUrl(avatar) && avatar.lastIndexOf("/") < avatar.length() - 1) {
			String[] avatarStrs = avatar.substring(avatar.lastIndexOf("/") + 1, avatar.length()).split("\\.");
			if (avatarStrs != null && avatarStrs.length > 1) {
				String filename = avatarStrs[0];
				if ("woman_144_144".equals(filename) || "man_144_144".equals(filename)) {
					avatar = null;
				}
			}
		}
		return avatar;
	}

	public static String deleteUselessEnter(String str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		}
		char[] arr = str.toCharArray();
		boolean sign = true;
		int counter = 0;
		StringBuilder builder = new StringBuilder();
		// A newline is kept while fewer than maxConsecutive have come in a row, and any other
		// character resets the count; with 2, "a\n\n\nb" becomes "a\n\nb".
		for (char ch:arr){
			//如果是\n
			if (ch == '\n'){
				if (sign){
					builder.append(ch);
					counter++;
					if (counter >= maxConsecutive){
						sign = false;
					}
				}
			}else {
				//不是\n
				builder.append(ch);
				sign = true;
				counter = 0;
			}
		}
		return solveBlankSpace(builder);
	}

	private static String solveBlankSpace(StringBuilder builder) {
		String data = builder.toString();
		// The -1 limit keeps trailing empty strings, so blank lines at the end still count.
		String[] strings = data.split("\n",-1);
		StringBuilder solveBuilder = new StringBuilder();
		boolean sign = true;
		int counter = 0;
		for (int i = 0; i < strings.length; i++){
			String s = strings[i];
			// Whitespace-only lines count as blank, and only one '\n' is added per blank run, so
			// "a\n \n \nb" ends as "a\n\nb". The final trim drops leading and trailing newlines.
			if (TextUtils.isEmpty(s.trim())){
				//如果是空内容
				if (sign){
					solveBuilder.append('\n');
					counter++;
					if (counter >= maxConsecutive - 1){
						sign = false;
					}
				}
			}else {
				solveBuilder.append(s + "\n");
				sign = true;
				counter = 0;
			}
		}
		return solveBuilder.toString().trim();
	}

	public static String beautyUserInput(String aboutMe) {
		if (TextUtils.isEmpty(aboutMe)){
			return "";
		}
		// A single newline is kept, but a newline followed by one or more blank lines becomes one
		// "\r\n\r\n"; for example, "a\n\n\nb" gives "a\r\n\r\nb".
		return aboutMe.replaceAll("(\r?\n(\\s*\r?\n)+)", "\r\n\r\n");
	}

	public static String splitByUpperCase(String content){
		// Splits before each uppercase letter except at the start and joins the lowercased parts
		// with underscores: "userName" gives "user_name" and "URL" gives "u_r_l".
		String[] temp = content.split("(?<!^)(?=[A-Z])");
		String child = "";
		for (int i = 0; i < temp.length;i++){
			child += temp[i].toLowerCase() + "_";
		}
		child = child.substring(0,child.length()-1);
		return child;
	}


	public static String fillStr(String content,String targetStr, int length){
		if (TextUtils.isEmpty(content)){
			return content;
		}
		int temp = content.length();
		// Prepends targetStr once per missing character: fillStr("7", "0", 3) gives "007", and
		// content that is already long enough is returned unchanged.
		for (int i = temp; i < length; i++){
			content = targetStr + content;
		}
		return content;
	}
}
