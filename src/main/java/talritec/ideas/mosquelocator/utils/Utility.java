/*
 * Maps numbers, month abbreviations and prayer names to localized strings from the app's string
 * resources, looked up through the stored Context. Every lookup needs context set, either by the
 * one-argument constructor or by assigning the public field after using the empty one. Inputs that
 * match nothing return null.
 */
package talritec.ideas.mosquelocator.utils;

import android.content.Context;

import com.bellatra.LocateNearestMosque.R;

public class Utility {

	public Context context;

	public Utility() {
	}

	public Utility(Context context) {
		this.context = context;
	}

	/**
	 * Strips every non-digit and joins each digit's resource string: "12:05" becomes "1205", then
	 * four strings joined. The input must contain at least one digit, because charAt(0) on an
	 * empty result throws StringIndexOutOfBoundsException.
	 */
	public String numtoChar(String num1) {
		String num = num1.replaceAll("[^0-9]", "");
		String op = digitToBangla(num.charAt(0));
		for (int i = 1; i < num.length(); i++) {
			op = op + digitToBangla(num.charAt(i));
		}
		return op;
	}

	/**
	 * Maps a single character '0' to '9' to its digit resource. Any other character falls through
	 * the switch and returns null, though numtoChar only passes digits.
	 */
	public String digitToBangla(char dig) {
		String c = null;

		switch (dig) {
		case '0':
			c = context.getResources().getString(R.string.zero);
			break;
		case '1':
			c = context.getResources().getString(R.string.one);
			break;
		case '2':
			c = context.getResources().getString(R.string.two);
			break;
		case '3':
			c = context.getResources().getString(R.string.three);
			break;
		case '4':
			c = context.getResources().getString(R.string.four);
			break;
		case '5':
			c = context.getResources().getString(R.string.five);
			break;
		case '6':
			c = context.getResources().getString(R.string.six);
			break;
		case '7':
			c = context.getResources().getString(R.string.seven);
			break;
		case '8':
			c = context.getResources().getString(R.string.eight);
			break;
		case '9':
			c = context.getResources().getString(R.string.nine);
			break;
		}

		return c;

	}

	public String englishToBangla(String month) {
		String bMonth = null;

		// Matching is exact and case-sensitive on three-letter English abbreviations, so "jan" or
		// "January" returns null.
		if (month.equals("Jan")) {
			bMonth = context.getResources().getString(R.string.jan);
		} else if (month.equals("Feb")) {
			bMonth = context.getResources().getString(R.string.feb);
		} else if (month.equals("Mar")) {
			bMonth = context.getResources().getString(R.string.mar);
		} else if (month.equals("Apr")) {
			bMonth = context.getResources().getString(R.string.april);
		} else if (month.equals("May")) {
			bMonth = context.getResources().getString(R.string.may);
		} else if (month.equals("Jun")) {
			bMonth = context.getResources().getString(R.string.june);
		} else if (month.equals("Jul")) {
			bMonth = context.getResources().getString(R.string.july);
		} else if (month.equals("Aug")) {
			bMonth = context.getResources().getString(R.string.august);
		} else if (month.equals("Sep")) {
			bMonth = context.getResources().getString(R.string.sept);
		} else if (month.equals("Oct")) {
			bMonth = context.getResources().getString(R.string.octo);
		} else if (month.equals("Nov")) {
			bMonth = context.getResources().getString(R.string.nov);
		} else if (month.equals("Dec")) {
			bMonth = context.getResources().getString(R.string.dec);
		}

		return bMonth;
	}

	public String namajConvert(String namaj) {
		String bnamaj = null;

		// Accepts the seven names Fajr, Sunrise, Dhuhr, Asr, Sunset, Magrib and Isha. The "Magrib"
		// spelling matches what PrayerNameGenerator.GetNextPrayerName returns.
		if (namaj.equals("Fajr")) {
			bnamaj = context.getResources().getString(R.string.nama1);
		} else if (namaj.equals("Sunrise")) {
			bnamaj = context.getResources().getString(R.string.nama2);
		} else if (namaj.equals("Dhuhr")) {
			bnamaj = context.getResources().getString(R.string.nama3);
		} else if (namaj.equals("Asr")) {
			bnamaj = context.getResources().getString(R.string.nama4);
		} else if (namaj.equals("Sunset")) {
			bnamaj = context.getResources().getString(R.string.nama5);
		} else if (namaj.equals("Magrib")) {
			bnamaj = context.getResources().getString(R.string.nama6);
		} else if (namaj.equals("Isha")) {
			bnamaj = context.getResources().getString(R.string.nama7);
		}

		return bnamaj;
	}

	/**
	 * Needs the whole string to be a single digit and draws on a resource set separate from
	 * digitToBangla's. Multi-digit input such as "10" returns null.
	 */
	public String numberConvert(String number) {
		String num = null;

		if (number.equals("0")) {
			num = context.getResources().getString(R.string.zeroo);
		} else if (number.equals("1")) {
			num = context.getResources().getString(R.string.oneo);
		} else if (number.equals("2")) {
			num = context.getResources().getString(R.string.twoo);
		} else if (number.equals("3")) {
			num = context.getResources().getString(R.string.threeo);
		} else if (number.equals("4")) {
			num = context.getResources().getString(R.string.fouro);
		} else if (number.equals("5")) {
			num = context.getResources().getString(R.string.fiveo);
		} else if (number.equals("6")) {
			num = context.getResources().getString(R.string.sixo);
		} else if (number.equals("7")) {
			num = context.getResources().getString(R.string.seveno);
		} else if (number.equals("8")) {
			num = context.getResources().getString(R.string.eighto);
		} else if (number.equals("9")) {
			num = context.getResources().getString(R.string.nineo);
		}

		return num;
	}
}
