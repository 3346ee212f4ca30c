/*
 * Keeps an EditText in a fixed-width degrees:minutes:seconds form while the user types, in one of
 * three modes chosen by watchType: latitude with an N/S suffix, longitude with an E/W suffix, or
 * an unsigned angle. The constructor picks the mode's regex and fills the field with the given
 * value if it matches, and with a default otherwise. beforeTextChanged saves the text into
 * oldText, and onTextChanged passes each edit to the mode's handler. The handler turns deletions
 * into zero-fills and either repairs or rejects insertions, then writes the result back with
 * setTextKeepState. That write re-enters the watcher, so the flag and the snapshot must be reset
 * around it.
 */
package com.kq.android.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于解决在EditText输入DMS字符串的约束
 * 
 * 
 */
public final class DMSTextWatcher implements TextWatcher {
	/**
	 * When false, the next beforeTextChanged skips its snapshot and only sets the flag back to
	 * true. The insertion paths clear it before writing text back, so the watcher's own edit is
	 * not saved as oldText.
	 */
	private boolean backspace = true;
	private EditText mEditText;
	private Pattern mPattern;
	/**
	 * Holds the text as it was before the current user edit. It is set to null after each handled
	 * change, so the deletion branch runs only when a fresh snapshot exists.
	 */
	private String oldText;
	// 用于判断使用经度或者纬度，0为纬度 1为经度，2为角度
	private int watchType = 0;

	/**
	 * These are the clamp targets for values that would go past the range; the handlers append a
	 * hemisphere letter where the mode has one.
	 */
	private final String MAX_VALUE_N = "90:00:00.00000";
	private final String MAX_VALUE_E = "180:00:00.00000";
	private final String MAX_VALUE_A = "360:00:00.00000";
	/**
	 * The defaults fix the field widths: latitude degrees take two digits, while longitude and
	 * angle degrees take three. Because of this the separators sit at indexes 2, 5 and 8 for
	 * latitude and at 3, 6 and 9 for the other modes.
	 */
	private final String DEFAULT_VALUE_N = "00:00:00.00000N";
	private final String DEFAULT_VALUE_E = "000:00:00.00000E";

	private final String DEFAULT_VALUE_A = "000:00:00.00000";

	/**
	 * Angle pattern: three-digit degrees, two-digit minutes and seconds, a dot and five fraction
	 * digits, with no suffix. The value 360:00:00.00000 is accepted as an alternative of its own.
	 */
	private static final String regEx = "(^(([0-2][0-9][0-9])|([0-3][0-5][0-9])):([0-5][0-9]|60):([0-5][0-9])(\\.{1})([0-9]{5})$)|(^(([0-2][0-9][0-9])|([0-3][0-5][0-9])):([0-5][0-9]|60):(60)(\\.{1})(0{5})$)|(^([0-3][0-5][0-9]):([6][0]):([0-5][0-9])(\\.{1})([0-9]{5})$)|(^([0-3][0-5][0-9]):(60):(60)(\\.{1})([0]{5})$)|(^([0-3][0-5][0-9]):([0-5][0-9]):(60)(\\.{1})([0]{5})$)|(^([0-3][0-5][0-9]):([0-5][0-9]):([0-5][0-9])(\\.{1})([0-9]{5})$)|(^360:00:00.00000$)";

	/**
	 * Longitude pattern: three-digit degrees followed by E or W. Degrees of 180 are accepted only
	 * in the exact form 180:00:00.00000.
	 */
	private static final String regExEW = "(^([0][0-9][0-9]):([0-5][0-9]):([0-5][0-9])(\\.{1})([0-9]{5})(E|W)$)|(^(0[0-9][0-9]):([6][0]):([0-5][0-9])(\\.{1})([0-9]{5})(E|W)$)|(^(0[0-9][0-9]):([0-5][0-9]):(60)(\\.{1})([0]{5})(E|W)$)|(^(0[0-9][0-9]):([6][0]):([6][0])(\\.{1})([0]{5})(E|W)$)|(^([1][0-7][0-9]):([0-5][0-9]|60):([0-5][0-9])(\\.{1})([0-9]{5})(E|W)$)|(^([1][0-7][0-9]):([0-5][0-9]|60):(60)(\\.{1})(0{5})(E|W)$)|(^180:00:00.00000(E|W)$)";

	/**
	 * Latitude pattern: two-digit degrees followed by N or S. Degrees of 90 are accepted only in
	 * the exact form 90:00:00.00000.
	 */
	private static final String regExNE = "(^([0-8][0-9]):([0-5][0-9]):([0-5][0-9])(\\.{1})([0-9]{5})(N|S)$)|(^([0-8][0-9]):([6][0]):([0-5][0-9])(\\.{1})([0-9]{5})(N|S)$)|(^([0-8][0-9]):([0-5][0-9]):(60)(\\.{1})([0]{5})(N|S)$)|(^([0-8][0-9]):([6][0]):([6][0])(\\.{1})([0]{5})(N|S)$)|(^90:00:00.00000(N|S)$)";

	/**
	 * 创建纬度输入的DMSTextWatcher，并设置默认值
	 * 
	 * @param txt
	 *            要约束的输入框
	 */
	public DMSTextWatcher(EditText txt) {
		this(txt, 0, null);
	}

	public DMSTextWatcher(EditText txt, int type) {
		this(txt, type, null);
	}

	public DMSTextWatcher(EditText txt, String orgValue) {
		this(txt, 0, orgValue);
	}

	/**
	 * A type other than 0, 1 or 2 leaves mPattern null and the field unchanged, and onTextChanged
	 * then ignores every edit.
	 */
	public DMSTextWatcher(EditText txt, int type, String orgValue) {
		mEditText = txt;
		this.watchType = type;
		if (watchType == 0) {
			// 纬度的时候N和S结尾
			mPattern = Pattern.compile(regExNE);
			if (orgValue != null) {
				// Every alternative is anchored with ^ and $, so find() acts as a full match.
				// orgValue must already be in the exact form, such as 30:15:00.00000N; anything
				// else is replaced by the default.
				if (mPattern.matcher(orgValue).find()) {
					mEditText.setText(orgValue);
				} else {
					mEditText.setText(DEFAULT_VALUE_N);
				}
			} else {
				mEditText.setText(DEFAULT_VALUE_N);
			}

		} else if (watchType == 1) {
			// 经度的时候E和W结尾
			mPattern = Pattern.compile(regExEW);
			if (orgValue != null) {
				if (mPattern.matcher(orgValue).find()) {
					mEditText.setText(orgValue);
				} else {
					mEditText.setText(DEFAULT_VALUE_E);
				}
			} else {
				mEditText.setText(DEFAULT_VALUE_E);
			}
		} else if (watchType == 2) {
			// 角度
			mPattern = Pattern.compile(regEx);
			if (orgValue != null) {
				if (mPattern.matcher(orgValue).find()) {
					mEditText.setText(orgValue);
				} else {
					mEditText.setText(DEFAULT_VALUE_A);
				}
			} else {
				mEditText.setText(DEFAULT_VALUE_A);
			}
		}
	}

	public void afterTextChanged(Editable s) {
	}

	/**
	 * 记录修改前的文本
	 * 
	 * @param s
	 *            修改前的文本
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (backspace) {
			oldText = new String(s.toString());
		} else {
			backspace = true;
		}
	}

	/**
	 * 在输入文本的时候要检查是否是可接受的值即可
	 * <p/>
	 * 如果输入的值不显着任何可接受价值将没有反映,并且单元格会回到上一个值。
	 * 
	 * @param s
	 *            输入文本
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (watchType == 0) {
			onNSTextChanged(s, start, before, count);
		} else if (watchType == 1) {
			onEWTextChanged(s, start, before, count);
		} else if (watchType == 2) {
			onAngleTextChanged(s, start, before, count);
		}
	}

	/**
	 * The old text with each digit of a deleted selection put back as "0"; separators and
	 * hemisphere letters stay as they were.
	 */
	private StringBuilder zeroDeletedDigits(int start, int before) {
		StringBuilder newString = new StringBuilder(oldText);
		// The indexes refer to oldText, so start+before must stay within it. For example, deleting
		// the selection "12:" from "12:34..." gives "00:34...".
		for (int i = start; i < start + before; i++) {
			if (Character.isDigit(oldText.charAt(i))) {
				newString.setCharAt(i, '0');
			}
		}
		return newString;
	}

	/**
	 * 纬度输入校验
	 */
	private void onNSTextChanged(CharSequence s, int start, int before,
			int count) {
		StringBuilder newString = new StringBuilder(s.toString());
		int length = newString.length();
		// Text shorter than the snapshot means a deletion, and the handler keeps the full width by
		// filling with zeros instead of removing characters.
		if (oldText != null && length < oldText.length()) {
			// A deletion of several characters zeroes the digits it covered. A single deleted
			// separator or suffix (index 2, 5, 8 or 14) is undone by restoring oldText. A single
			// deleted digit is replaced by '0' in place, so deleting the 3 in 12:34... gives
			// 12:04....
			if (before > 1) {
				newString = zeroDeletedDigits(start, before);
			} else if (start == 2 || start == 5 || start == 8 || start == 14) {
				newString = new StringBuilder(oldText);
			} else {
				newString.insert(start, "0");
			}
			mEditText.setTextKeepState(newString);
			oldText = null;
		} else if (!mPattern.matcher(newString).find()) {
			String pre = newString.toString().substring(0, start);
			String post = newString.substring(start + 1);
			// 去掉新输入的字符，即原来的文本
			StringBuilder string = new StringBuilder(pre + post);
			// A paste of several characters sets the field to 90:00:00.00000. The hemisphere is
			// taken from index 13 or 14 of the remaining text, depending on its length, and no
			// suffix is added if that text is shorter than 14.
			if (count > 1) {
				StringBuilder max = new StringBuilder(MAX_VALUE_N);
				if (string.length() == 14) {
					max.append(string.charAt(13) == 'N' ? "N" : "S");
				} else if (string.length() > 14) {
					max.append(string.charAt(14) == 'N' ? "N" : "S");
				}
				string = max;
			} else if (start == 2 || start == 5 || start == 8) {
				// 分隔符位置不允许修改
			} else if (start == 14 || start == 15) {
				if (string.charAt(14) == 'N') {
					string.replace(14, 15, "S");
				} else {
					string.replace(14, 15, "N");
				}
				mEditText.setSelection(14);
			} else {
				// 用新输入的字符覆盖原位置的字符
				pre = newString.substring(start, start + 1);
				StringBuilder candidate = new StringBuilder(string).replace(start,
						start + 1, pre);
				// A leading 9 jumps straight to 90:00:00.00000 with the current hemisphere,
				// because degrees of 9x are valid only as exactly 90.
				if (start == 0) {
					if (pre.equals("9")) {
						candidate = new StringBuilder(MAX_VALUE_N);
						candidate.append(string.charAt(14) == 'N' ? "N" : "S");
					}
				} else if (start == 3 || start == 6) {
					if ("6789".indexOf(pre) > -1) {
						candidate = candidate.replace(start, start + 1, "6").replace(
								start + 1, start + 2, "0");
						if (start == 6) {
							candidate = candidate.replace(start + 3, start + 8,
									"00000");
						}
					}
				}
				// The candidate is used only if it matches the pattern; otherwise the field keeps
				// its text from before the keystroke.
				Matcher mMatcher = mPattern.matcher(candidate);
				mMatcher.reset();
				if (mMatcher.find()) {
					string = candidate;
				}
				// After the second digit of a field the cursor jumps over the separator, for
				// example from index 1 to index 3.
				if (start == 1 || start == 4 || start == 7) {
					mEditText.setSelection(start + 2);
				}
			}
			// This is set before the write-back so that the re-entrant beforeTextChanged does not
			// save this programmatic change.
			backspace = false;
			oldText = null;
			mEditText.setTextKeepState(string);
		}
	}

	/**
	 * 经度输入校验
	 */
	private void onEWTextChanged(CharSequence s, int start, int before,
			int count) {
		StringBuilder newString = new StringBuilder(s.toString());
		int length = newString.length();
		if (oldText != null && length < oldText.length()) {
			if (before > 1) {
				newString = zeroDeletedDigits(start, before);
			} else if (start == 3 || start == 6 || start == 9 || start == 15) {
				newString = new StringBuilder(oldText);
			} else {
				newString.insert(start, "0");
			}
			mEditText.setTextKeepState(newString);
			oldText = null;
		} else if (!mPattern.matcher(newString).find()) {
			String pre = newString.toString().substring(0, start);
			String post = newString.substring(start + 1);
			// 去掉新输入的字符，即原来的文本
			StringBuilder string = new StringBuilder(pre + post);

			// A paste clamps the field to 180:00:00.00000, keeping W if it is found at index 14 or
			// 15 and using E otherwise.
			if (count > 1) {
				StringBuilder max = new StringBuilder(MAX_VALUE_E);
				if (string.length() == 15) {
					max.append(string.charAt(14) == 'W' ? "W" : "E");
				} else if (string.length() > 15) {
					max.append(string.charAt(15) == 'W' ? "W" : "E");
				}
				string = max;
			} else if (start == 3 || start == 6 || start == 9) {
				// 分隔符位置不允许修改
			} else if (start == 15 || start == 16) {
				if (string.charAt(15) == 'E') {
					string.replace(15, 16, "W");
				} else {
					string.replace(15, 16, "E");
				}
				mEditText.setSelection(15);
			} else {
				// 用新输入的字符覆盖原位置的字符
				pre = newString.substring(start, start + 1);
				StringBuilder candidate = new StringBuilder(string).replace(start,
						start + 1, pre);
				// Degrees above 180 clamp to 180:00:00.00000 with the current hemisphere. This
				// happens for a hundreds digit of 2 to 9, and for a leading 1 with 8 or 9 in the
				// tens place, whichever of the two is typed. For example, typing 1 over 095 gives
				// 195, which then becomes 180.
				if (start == 0) {
					if ("23456789".indexOf(pre) > -1) {
						candidate = new StringBuilder(MAX_VALUE_E);
						candidate.append(string.charAt(15) == 'W' ? "W" : "E");
					}
					if ("1".indexOf(pre) > -1
							&& (candidate.charAt(1) == '9' || candidate.charAt(1) == '8')) {
						candidate = new StringBuilder(MAX_VALUE_E);
						candidate.append(string.charAt(15) == 'W' ? "W" : "E");
					}
				} else if (start == 1) {
					if ("89".indexOf(pre) > -1 && candidate.charAt(0) == '1') {
						candidate = new StringBuilder(MAX_VALUE_E);
						candidate.append(string.charAt(15) == 'W' ? "W" : "E");
					}
				} else if (start == 4 || start == 7) {
					if ("6789".indexOf(pre) > -1) {
						candidate = candidate.replace(start, start + 1, "6").replace(
								start + 1, start + 2, "0");
						if (start == 7) {
							candidate = candidate.replace(start + 3, start + 8,
									"00000");
						}
					}
				}
				Matcher mMatcher = mPattern.matcher(candidate);
				mMatcher.reset();
				if (mMatcher.find()) {
					string = candidate;
				}
				// The cursor jumps over the separator after the last digit of each field, for
				// example from index 2 to index 4.
				if (start == 2 || start == 5 || start == 8) {
					mEditText.setSelection(start + 2);
				}
			}
			backspace = false;
			oldText = null;
			mEditText.setTextKeepState(string);
		}
	}

	/**
	 * 角度输入校验
	 */
	private void onAngleTextChanged(CharSequence s, int start, int before,
			int count) {
		StringBuilder newString = new StringBuilder(s.toString());
		int length = newString.length();
		if (oldText != null && length < oldText.length()) {
			if (before > 1) {
				newString = zeroDeletedDigits(start, before);
			} else if (start == 3 || start == 6 || start == 9 || start == 15) {
				newString = new StringBuilder(oldText);
			} else {
				newString.insert(start, "0");
			}
			mEditText.setTextKeepState(newString);
			oldText = null;
		} else if (!mPattern.matcher(newString).find()) {
			String pre = newString.toString().substring(0, start);
			String post = newString.substring(start + 1);
			// 去掉新输入的字符，即原来的文本
			StringBuilder string = new StringBuilder(pre + post);

			// A paste clamps the field to 360:00:00.00000; the angle form has no suffix.
			if (count > 1) {
				string = new StringBuilder(MAX_VALUE_A);
			} else if (start == 3 || start == 6 || start == 9) {
				// 分隔符位置不允许修改
			} else if (start == 15) {
				mEditText.setSelection(15);
			} else {
				// 用新输入的字符覆盖原位置的字符
				pre = newString.substring(start, start + 1);
				StringBuilder candidate = new StringBuilder(string).replace(start,
						start + 1, pre);
				// Degrees above 360 clamp to 360:00:00.00000. This happens for a hundreds digit of
				// 4 to 9, for a 3 typed before a tens digit of 6 to 9, and for a 6 to 9 typed
				// after a leading 3.
				if (start == 0) {
					if ("456789".indexOf(pre) > -1) {
						candidate = new StringBuilder(MAX_VALUE_A);
					}
					if ("3".indexOf(pre) > -1
							&& "6789".indexOf(candidate.charAt(1)) > -1) {
						candidate = new StringBuilder(MAX_VALUE_A);
					}
				} else if (start == 1) {
					if ("6789".indexOf(pre) > -1 && candidate.charAt(0) == '3') {
						candidate = new StringBuilder(MAX_VALUE_A);
					}
				} else if (start == 4 || start == 7) {
					if ("6789".indexOf(pre) > -1) {
						candidate = candidate.replace(start, start + 1, "6").replace(
								start + 1, start + 2, "0");
						if (start == 7) {
							candidate = candidate.replace(start + 3, start + 8,
									"00000");
						}
					}
				}
				Matcher mMatcher = mPattern.matcher(candidate);
				mMatcher.reset();
				if (mMatcher.find()) {
					string = candidate;
				}
				if (start == 2 || start == 5 || start == 8) {
					mEditText.setSelection(start + 2);
				}
			}
			backspace = false;
			oldText = null;
			mEditText.setTextKeepState(string);
		}
	}
}
