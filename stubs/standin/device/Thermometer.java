/*
 * Stand-in for the Bluetooth thermometer (a device, not rebuilt here): a plain stand-in that lets
 * the app's BLE code run. It holds what the device shows over the air for its type (0: the UART
 * service, 1: Health Thermometer 0x1809 with battery and device information, 2: service 0xFFFA):
 * the advertisement the app's scan filter accepts, the GATT services and characteristics the app
 * looks up, and the packets that carry temperature, battery, serial number and firmware in the
 * bytes the app decodes. It sends only on characteristics whose notifications or indications the
 * app has turned on, and keeps the last command the app wrote. The test side
 * (src/test/java/standin/device/DeviceRule) carries it over Robolectric's Bluetooth shadows.
 */
package standin.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Thermometer {

    /** Where the device sends a packet: the link to the phone it is connected to. */
    public interface Air {
        void send(BluetoothGattCharacteristic on, byte[] value);
    }

    private static final UUID CCCD = uuid16(0x2902);
    private static final UUID UART = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E78563412");

    public final int type;
    public final String address;
    public final String name;
    public final byte[] systemId = {0x10, 0x32, 0x54, 0x76, (byte) 0x98, (byte) 0xBA, (byte) 0xDC, (byte) 0xFE};
    public final String firmware = "V1.0.3";
    /** Degrees Celsius, as the probe measures it. */
    public float temperature = 36.5f;
    public int battery = 80;
    /** The last bytes the app wrote to the device. */
    public byte[] command;

    private List<BluetoothGattService> services = new ArrayList<>();

    public Thermometer(int type, String address) {
        this.type = type;
        this.address = address;
        this.name = "Thermometer-" + type;
    }

    /** The advertising data: flags, the service the type offers, and the name. */
    public byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        byte[] service;
        if (type == 0) {
            service = new byte[18];
            service[0] = 17;
            service[1] = 0x07;
            long msb = UART.getMostSignificantBits(), lsb = UART.getLeastSignificantBits();
            for (int i = 0; i < 8; i++) {
                service[2 + i] = (byte) (lsb >>> (8 * i));
                service[10 + i] = (byte) (msb >>> (8 * i));
            }
        } else if (type == 1) {
            service = new byte[]{7, 0x03, 0x09, 0x18, 0x0F, 0x18, 0x0A, 0x18};
        } else {
            service = new byte[]{3, 0x02, (byte) 0xFF, (byte) 0xFA};
        }
        out.write(service, 0, service.length);
        byte[] text = name.getBytes();
        out.write(text.length + 1);
        out.write(0x09);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    /** A fresh GATT table for a new connection: nothing is turned on yet. */
    public List<BluetoothGattService> connect() {
        services = new ArrayList<>();
        if (type == 0) {
            BluetoothGattService uart = service(UART);
            characteristic(uart, UUID.fromString("6E400002-B5A3-F393-E0A9-E50E78563412"), BluetoothGattCharacteristic.PROPERTY_WRITE);
            characteristic(uart, UUID.fromString("6E400003-B5A3-F393-E0A9-E50E78563412"), BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        } else if (type == 1) {
            characteristic(service(uuid16(0x1809)), uuid16(0x2A1C), BluetoothGattCharacteristic.PROPERTY_INDICATE);
            characteristic(service(uuid16(0x180F)), uuid16(0x2A19),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            BluetoothGattService info = service(uuid16(0x180A));
            characteristic(info, uuid16(0x2A23), BluetoothGattCharacteristic.PROPERTY_READ).setValue(systemId);
            characteristic(info, uuid16(0x2A26), BluetoothGattCharacteristic.PROPERTY_READ).setValue(firmware);
            BluetoothGattService custom = service(uuid16(0x0001));
            characteristic(custom, uuid16(0x0002), BluetoothGattCharacteristic.PROPERTY_WRITE);
            characteristic(custom, uuid16(0x0003), BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        } else {
            characteristic(service(uuid16(0xFFFA)), uuid16(0xFFFE), BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        }
        return services;
    }

    /** One measurement: the packets the device sends now. */
    public void measure(Air air) {
        int hundredths = Math.round(temperature * 100);
        if (type == 0) {
            int tenths = Math.round(temperature * 10);
            send(air, 0x6E400003, new byte[]{0x56, 0x01, (byte) (tenths >> 8), (byte) tenths});
            send(air, 0x6E400003, new byte[]{0x56, 0x02, (byte) battery});
        } else if (type == 1) {
            // Temperature Measurement: flags, 24-bit mantissa, exponent -2.
            send(air, 0x2A1C, new byte[]{0, (byte) hundredths, (byte) (hundredths >> 8), 0, (byte) 0xFE});
            send(air, 0x2A19, new byte[]{(byte) battery});
        } else {
            send(air, 0xFFFE, new byte[]{0x5A, (byte) hundredths, (byte) (hundredths >> 8), (byte) battery});
        }
    }

    /** A write from the app. The UART type answers the two requests sent after connecting. */
    public void onWrite(BluetoothGattCharacteristic written, Air air) {
        command = written.getValue();
        if (type != 0 || command.length != 2) {
            return;
        }
        if (command[1] == 0x06) {
            byte[] serial = new byte[12];
            serial[0] = 0x56;
            serial[1] = 0x06;
            System.arraycopy(systemId, 0, serial, 2, systemId.length);
            send(air, 0x6E400003, serial);
        } else if (command[1] == 0x03) {
            byte[] text = new byte[firmware.length() + 1];
            text[0] = (byte) 0xAA;
            System.arraycopy(firmware.getBytes(), 0, text, 1, firmware.length());
            send(air, 0x6E400003, text);
        }
    }

    private void send(Air air, long uuid, byte[] value) {
        for (BluetoothGattService service : services) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if (uuidKey(c.getUuid()) == uuid && turnedOn(c)) {
                    air.send(c, value);
                }
            }
        }
    }

    private static boolean turnedOn(BluetoothGattCharacteristic c) {
        BluetoothGattDescriptor cccd = c.getDescriptor(CCCD);
        return cccd != null && cccd.getValue() != null && cccd.getValue()[0] != 0;
    }

    private BluetoothGattService service(UUID uuid) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        services.add(service);
        return service;
    }

    private BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        if (uuid.equals(uuid16(0x2A19))) {
            c.setValue(new byte[]{(byte) battery});
        }
        service.addCharacteristic(c);
        return c;
    }

    private static long uuidKey(UUID uuid) {
        return uuid.getMostSignificantBits() >>> 32;
    }

    private static UUID uuid16(int short16) {
        return UUID.fromString(String.format("%08X-0000-1000-8000-00805F9B34FB", short16));
    }
}
