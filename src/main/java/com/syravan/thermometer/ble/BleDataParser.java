/*
 * Turns raw BLE characteristic bytes into hex or text and hands the results to the single
 * BleDataListener given to setListener. handleTemperature picks a byte layout from the static
 * BLEService.deviceType and may report temperature, battery, text or hex. The other handlers catch
 * listener failures, including an unset listener, and only print them.
 */
package com.syravan.thermometer.ble;

import com.syravan.thermometer.ThermUtils;

public class BleDataParser {
	private BleDataListener listener;

	private byte hexCharToValue(char ch) {
		String hex = "0123456789ABCDEF";
		return (byte) hex.indexOf(ch);
	}

	public static String bytesToHex(byte[] bData) {
		StringBuffer sb = new StringBuffer(bData.length);
		String sTmp;

		for (int i = 0; i < bData.length; i++) {
			// Masking keeps bytes from 0x80 up positive, and a one-digit result is padded, so 0x0A
			// becomes "0A" and 0xFF becomes "FF".
			sTmp = Integer.toHexString(0xFF & bData[i]);
			if (sTmp.length() < 2)
				sb.append(0);
			sb.append(sTmp.toUpperCase());
		}

		return sb.toString();
	}

	public static String hexToString(String hexString) {
		String str = "";
		for (int i = 0; i < hexString.length(); i += 2) {
			// Reads two characters per step, so an odd-length string throws at the last pair.
			String s = hexString.substring(i, (i + 2));
			//细节，hex转换成十进制
			int decimal = Integer.parseInt(s, 16);

			//把十进制转换成ascii码对应的字符
			str = str + (char) decimal;
		}
		return str;
	}

	public void setListener(BleDataListener listener) {
		this.listener = listener;
	}

	public byte[] hexToBytes(String hex) {
		if (hex == null || hex.equals("")) {
			return null;
		}

		hex = hex.toUpperCase();
		// Integer division drops a trailing odd character.
		int len = hex.length() / 2;
		char[] chars = hex.toCharArray();
		byte[] bytes = new byte[len];
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			//逻辑或 ：对应 为0 或者 为1，结果都为1，同时为0 结果为0，同时为1 结果为1；
			//左移 等效于乘以2 ，右移等效于除以2；
			int byte_B = hexCharToValue(chars[pos]) << 4;
			bytes[i] = (byte) (byte_B | hexCharToValue(chars[pos + 1]));
		}
		return bytes;
	}

	//处理电量
	public void handleBattery(byte[] value) {
		String hex = BleDataParser.bytesToHex(value);
		try {
			// Only the first byte is used; an empty array makes substring throw, which is caught
			// and printed.
			int battery = parseHex(hex.substring(0, 2));
			ThermUtils.logVerbose("battery:" + battery);
			listener.onBattery(battery);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int parseHex(String hex) {
		return Integer.parseInt(hex, 16);
	}

	public void handleString(byte[] value) {
		char[] chars = new char[value.length];
		for (int i = 0; i < value.length; i++) {
			// Masked so bytes from 0x80 up are not sign-extended: 0xFF becomes U+00FF, not U+FFFF.
			chars[i] = (char) (value[i] & 0xFF);
		}
		String result = String.copyValueOf(chars);
		try {
			listener.onRawData(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleRaw(byte[] value) {
		String hex = BleDataParser.bytesToHex(value);
		try {
			listener.onDataString(hex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleTemperature(byte[] value) {
		String hex = BleDataParser.bytesToHex(value);
		int result = 0;
		// Unlike the other handlers, nothing here is caught; a value too short for its layout
		// throws from substring.
		if (BLEService.deviceType == 1) {
			int t1 = parseHex(hex.substring(2, 4));
			int t2 = parseHex(hex.substring(4, 6));
			if (t1 < 0) {
				t1 = (t1 & 0xff);
				t2 = (t2 & 0xff);
			}
			// Byte 1 is the low byte and byte 2 the high byte: 0x10 and 0x27 give 16 | 39<<8 =
			// 10000.
			result = ((t1) | (t2 << 8)) & 0xFFFFFF;
		} else if (BLEService.deviceType == 0) {
			String field ;
			if (value.length == 12) {
				field = hex.substring(7);
				listener.onDataString(field);
				return;
			}
			if (hex.startsWith("AA")) {
				String textHex = hex.substring(2, hex.length());
				String raw = hexToString(textHex);
				listener.onRawData(raw);
				return;
			}
			switch (value[1]) {
				case (byte) 0x01:
					// Bytes 2 and 3, high byte first, times ten: 0x0E 0x10 gives 3600 * 10 =
					// 36000.
					field = hex.substring(4, 8);
					result = (parseHex(field)) * 10;
					break;
				case (byte) 0x02:
					field = hex.substring(4, 6);
					int battery = parseHex(field);
					listener.onBattery(battery);
					return;
				default:
					return;
			}
		} else if (BLEService.deviceType == 2) {
			// 温度为低字节在前的两个字节
			String temperatureHex = hex.substring(4, 6) + hex.substring(2, 4);
			int temperature = parseHex(temperatureHex);
			int battery = parseHex(hex.substring(6, 8));
			listener.onTemperature(temperature);
			listener.onBattery(battery);
			return;
		} else {
			return;
		}

		listener.onTemperature(result);
	}

}
