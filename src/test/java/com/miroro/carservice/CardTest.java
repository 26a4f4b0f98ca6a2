/*
 * Drives the card paths under Robolectric: a Bluetooth card reader that is picked from a scan and
 * sends card UIDs as characteristic notifications, and NFC tags tapped on the handset through the
 * foreground dispatch. setUpCards turns on Bluetooth and NFC before each test. Each test then
 * either calls connectReader, which starts the day, opens drawer entry 1, picks the scanned device
 * and links its GATT, or opens the card registration screen from drawer entry 2. Cards are given
 * as byte UIDs through layCard or tap. Results are read from the fake server's call and request
 * logs, the main screen's SoundPool shadow, FreePopup texts and toasts, all against the host's
 * seed data.
 */
package com.miroro.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miroro.carservice.popup.FreePopup;
import com.miroro.carservice.service.BluetoothService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class CardTest extends AppHost {
    /**
     * The single device address the shadow adapter hands out. connectReader checks both the scan
     * list row and the app's chosen device against it.
     */
    private static final String READER_ADDRESS = "00:11:22:33:AA:BB";

    /**
     * Bluetooth on, NFC hardware present and the NFC system feature declared, so both the reader
     * scan and the card screen can start. A test that needs NFC missing or off overrides these
     * after this has run.
     */
    @Before
    public void setUpCards() {
        pickupsAnnounced();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @Test
    public void theReaderIsPickedFromTheScanConnectedAndPolled() {
        connectReader();
        // The app must keep the device picked from the scan list, not just hand it to the service.
        assertEquals(READER_ADDRESS, app.getBluetoothDevice().getAddress());
        // Polling counts as started once BluetoothService has broadcast its connected action.
        waitFor("the reader's polling", () -> shadowApp.getBroadcastIntents().stream()
                .anyMatch(i -> BluetoothService.BLUETOOTH_DEVICE_CONNECTED.equals(i.getAction())));
    }

    @Test
    public void theBondingReaderAuthenticatesWithItsOwnKeyAndReadsCards() {
        // The name is set on the shadow device before the scan result is delivered, so the app
        // sees this model name from the start. The boarding check proves a card UID still gets
        // through on this model.
        BluetoothGatt gatt = connectReader("ACR3901U-S1");
        // The UID of seed driver D001.
        layCard(gatt, 0x04, 0xA1, 0xB2, 0xC3);     // 김민수 (D001)
        waitFor("the boarding", () -> app.Drivers.searchCode("D001") != null);
    }

    @Test
    public void aReaderWhoseLinkTimesOutIsReleasedAndReportedGone() {
        BluetoothGatt gatt = connectReader();
        // A failed status together with the disconnected state. The service must close its GATT
        // and broadcast the disconnected action, not just stop reading.
        shadowOf(gatt.getDevice()).simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED);
        runHost();
        assertTrue(shadowOf(gatt).isClosed());
        assertTrue(shadowApp.getBroadcastIntents().stream()
                .anyMatch(i -> BluetoothService.BLUETOOTH_DEVICE_DISCONNECTED.equals(i.getAction())));
    }

    @Test
    public void aCardOnTheReaderBoardsThenTakesOffItsDriver() {
        BluetoothGatt gatt = connectReader();
        // Read by field name so the SoundPool shadow can report which raw resources were played.
        SoundPool sounds = (SoundPool) fieldOf(main.get(), "sound_pool");

        // First lay with the driver not aboard: the app looks the tag up and boards the driver.
        layCard(gatt, 0x04, 0xA1, 0xB2, 0xC3);     // 김민수 (D001)
        waitFor("the boarding", () -> "1".equals(text(R.id.text_view_passenger_count)));
        // The request log keeps the method with its parameters. The UID bytes 04 A1 B2 C3 reach
        // the server as the uppercase hex serial "04A1B2C3".
        assertTrue(server.requests().contains("GetDriverInfoByTagSN {TagSN=04A1B2C3}"));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.geton));

        // The same card again while its driver is aboard makes it a get-off, with Type=1 rather
        // than the Type=2 the bulk get-offs send.
        layCard(gatt, 0x04, 0xA1, 0xB2, 0xC3);
        waitFor("the alighting", () -> "0".equals(text(R.id.text_view_passenger_count)));
        assertTrue(server.requests().contains("SetDriverGetOff {CarCode=C001, DriverCode=D001, Type=1}"));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.getoff));
    }

    @Test
    public void internsNotPermittedDriversAndUnknownCardsEachHaveTheirOwnWay() {
        BluetoothGatt gatt = connectReader();
        SoundPool sounds = (SoundPool) fieldOf(main.get(), "sound_pool");

        // An intern still boards, since SetDriverGetOn is called, but with its own voice clip.
        layCard(gatt, 0x04, 0xD5, 0xE6, 0xF7);     // 이영희, an intern
        waitFor("the intern's boarding", () -> server.calls().contains("SetDriverGetOn"));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.intern_alba_voice));

        // A driver who is not permitted gets only a sound. The count of SetDriverGetOn calls stays
        // at the intern's one.
        layCard(gatt, 0x04, 0x11, 0x22, 0x33);     // 박철수, not permitted
        waitFor("the answer", () -> shadowOf(sounds).wasResourcePlayed(R.raw.not_permitted_drivertype));
        assertEquals(1, server.calls().stream().filter("SetDriverGetOn"::equals).count());

        // A UID with no seed driver ends in the unregistered-card popup and sound, not in a
        // boarding.
        layCard(gatt, 0x01, 0x02, 0x03, 0x04);     // nobody's
        FreePopup popup = waitFor("the unknown card's popup", () -> started(FreePopup.class));
        assertEquals("등록되지 않은 카드입니다.", ((TextView) popup.findViewById(R.id.context)).getText().toString());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.unknowndriver));
    }

    @Test
    public void aRefusedBoardingShowsTheServersText() {
        BluetoothGatt gatt = connectReader();
        // A limit of 0 on the seed's first car makes the server refuse the boarding. The popup
        // must show the server's own text, and the local aboard list stays empty.
        server.data().getAsJsonArray("Cars").get(0).getAsJsonObject().addProperty("PassengerLimit", 0);
        layCard(gatt, 0x04, 0xA1, 0xB2, 0xC3);
        FreePopup popup = waitFor("the refusal", () -> started(FreePopup.class));
        assertEquals("탑승 인원이 가득 찼습니다.", ((TextView) popup.findViewById(R.id.context)).getText().toString());
        assertEquals(0, app.Drivers.ListSize());
    }

    @Test
    public void aCardLookupThatTheServerFailsIsReported() {
        BluetoothGatt gatt = connectReader();
        // The lookup itself fails, so the app falls back to its generic unstable-network popup.
        server.fail("GetDriverInfoByTagSN");
        layCard(gatt, 0x04, 0xA1, 0xB2, 0xC3);
        FreePopup popup = waitFor("the failure", () -> started(FreePopup.class));
        assertEquals("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.", ((TextView) popup.findViewById(R.id.context)).getText().toString());
    }

    @Test
    public void aCardIsRegisteredByIdThenBoardsItsDriverByNfc() {
        startDay();
        clickMenu(2);
        CardInsertActivity insert = waitFor("the card screen", () -> started(CardInsertActivity.class));
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(insert);

        // With no driver looked up yet, a tap only gives a toast and registers nothing.
        tap(nfc, 0x04, 0xCA, 0xFE, 0x01);          // before a driver is shown
        assertEquals("기사ID 조회 후 사용해 주시기 바랍니다.", ShadowToast.getTextOfLatestToast());

        // An empty id is stopped with a toast before any request.
        insert.findViewById(R.id.btn_send).performClick();
        assertEquals("기사ID를 입력해주세요.", ShadowToast.getTextOfLatestToast());

        ((EditText) insert.findViewById(R.id.edittext_id)).setText("nobody");
        insert.findViewById(R.id.btn_send).performClick();
        FreePopup popup = waitFor("the unknown id", () -> started(FreePopup.class));
        assertEquals("등록되지 않은 기사ID입니다.", ((TextView) popup.findViewById(R.id.context)).getText().toString());
        // The popup is closed and the host run so the card screen is in front again for the next
        // entry.
        popup.finish();
        runHost();

        ((EditText) insert.findViewById(R.id.edittext_id)).setText("cjh04");
        advance(java.time.Duration.ofSeconds(2));  // the send button blocks repeat taps for 1.5 s
        insert.findViewById(R.id.btn_send).performClick();
        waitFor("the driver", () -> "cjh04".equals(((TextView) insert.findViewById(R.id.textview_id)).getText().toString()));
        assertEquals("최지훈", ((TextView) insert.findViewById(R.id.textview_name)).getText().toString());
        // The driver has no card yet, so the serial field starts empty.
        assertEquals("", ((TextView) insert.findViewById(R.id.textview_tag_sn)).getText().toString());

        // Now the tap registers the card. The shown serial is the hex of the UID, and the comment
        // switches to the already-registered text.
        tap(nfc, 0x04, 0xCA, 0xFE, 0x01);
        waitFor("the new card", () -> "04CAFE01".equals(((TextView) insert.findViewById(R.id.textview_tag_sn)).getText().toString()));
        assertEquals("최지훈 기사님의 카드가 등록되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("이미 카드가 등록된 기사님 입니다.\n다른 카드로 등록하시려면 카드를 읽어주세요.",
                ((TextView) insert.findViewById(R.id.textview_comment)).getText().toString());

        // Back on the main screen the registered card must board through NFC too, so the main
        // activity's own foreground dispatch takes the tap.
        insert.findViewById(R.id.btn_back).performClick();
        runHost();
        tap(nfc, 0x04, 0xCA, 0xFE, 0x01);          // on the main screen
        waitFor("the boarding", () -> app.Drivers.searchCode("D004") != null);
        // D004 is the code behind id cjh04; the server knows the new tag serial only from the
        // registration above.
        assertTrue(server.requests().contains("SetDriverGetOn {CarCode=C001, DriverCode=D004}"));
    }

    @Test
    public void aRegistrationThatTheServerFailsIsReported() {
        startDay();
        clickMenu(2);
        CardInsertActivity insert = waitFor("the card screen", () -> started(CardInsertActivity.class));
        ((EditText) insert.findViewById(R.id.edittext_id)).setText("cjh04");
        insert.findViewById(R.id.btn_send).performClick();
        waitFor("the driver", () -> "cjh04".equals(((TextView) insert.findViewById(R.id.textview_id)).getText().toString()));
        // Once a driver is shown without a card, the screen asks for a card to read.
        assertEquals("등록할 카드를 읽어주세요.", ((TextView) insert.findViewById(R.id.textview_comment)).getText().toString());

        // Only the registration call fails; the id lookup above has already succeeded.
        server.fail("SetDriverTagSN");
        tap(NfcAdapter.getDefaultAdapter(insert), 0x04, 0xCA, 0xFE, 0x01);
        FreePopup popup = waitFor("the failure", () -> started(FreePopup.class));
        assertEquals("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.", ((TextView) popup.findViewById(R.id.context)).getText().toString());
    }

    @Test
    public void theCardScreenClosesWithoutNfcAndLeadsToItsSettingsWhenOff() {
        startDay();
        // Without NFC hardware the card screen toasts and finishes itself at once.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        clickMenu(2);
        assertEquals("NFC가 지원되지 않는 단말기입니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(started(CardInsertActivity.class).isFinishing());

        ShadowNfcAdapter.setNfcHardwareExists(true);
        // With NFC present but off, the screen stays open and offers a dialog. Its positive button
        // sends the NFC settings action out of the app.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        clickMenu(2);
        Dialog dialog = waitFor("the NFC dialog", AppHost::showingDialog);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        runHost();
        assertEquals(android.provider.Settings.ACTION_NFC_SETTINGS, external.get(external.size() - 1).getAction());
        assertFalse(started(CardInsertActivity.class).isFinishing());
    }

    private BluetoothGatt connectReader() {
        // The default model used by every test that doesn't care which reader it is.
        return connectReader("ACR1255U-J1");
    }

    /**
     * Drawer's second entry, a scan that finds the reader, the pick; then the reader connects and,
     * 300 ms on, is authenticated.
     */
    private BluetoothGatt connectReader(String name) {
        startDay();
        clickMenu(1);
        DeviceScanActivity scan = waitFor("the scan", () -> started(DeviceScanActivity.class));
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(READER_ADDRESS);
        shadowOf(reader).setName(name);
        // The result goes to every callback registered on the LE scanner, since the scan
        // activity's callback can't be reached directly.
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(0, new ScanResult(reader, null, -50, 0));
        }
        ListView list = scan.getListView();
        // Each list row is the device name, a newline, then the address.
        assertEquals(name + "\n" + READER_ADDRESS, list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // Robolectric doesn't pass the scan's result back by itself, so it is handed to the main
        // activity, which then starts BluetoothService.
        shadowOf(main.get()).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        waitFor("the card reader service", () -> services.get(BluetoothService.class));

        shadowOf(reader).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // The service's link is the first GATT opened on the shadow device; the wait covers the
        // service connecting after the state change.
        BluetoothGatt gatt = waitFor("the reader's link", () -> shadowOf(reader).getBluetoothGatts().isEmpty() ? null : shadowOf(reader).getBluetoothGatts().get(0));
        advance(java.time.Duration.ofMillis(300));
        return gatt;
    }

    /** A card laid on the reader: its UID comes as a characteristic notification. */
    private void layCard(BluetoothGatt gatt, int... uid) {
        // A random UUID with no properties or permissions: only the value carries the UID.
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        characteristic.setValue(bytes(uid));
        // The notification goes straight into the GATT callback the app registered, as the reader
        // would send it.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        // The wait needs at least one new server call and then 100 ms with none, so every request
        // the card sets off has finished before the caller checks.
        int before = server.calls().size();
        waitFor("the card's lookup", () -> server.calls().size() > before && server.quietFor(100));
    }

    /**
     * A card tapped on the phone: as the NFC service does, the foreground dispatch's PendingIntent
     * is sent with the tag (Robolectric's NfcAdapter keeps it, but dispatches to reader mode only).
     */
    private void tap(NfcAdapter nfc, int... uid) {
        try {
            // The shadow keeps the foreground dispatch PendingIntent in a field named "intent",
            // read here by reflection.
            Field field = ShadowNfcAdapter.class.getDeclaredField("intent");
            field.setAccessible(true);
            PendingIntent dispatch = (PendingIntent) field.get(shadowOf(nfc));
            Tag tag = Tag.createMockTag(bytes(uid), new int[]{1}, new android.os.Bundle[]{new android.os.Bundle()}, 0);
            // The intent carries the UID both inside the Tag and as EXTRA_ID, so the UID reaches
            // the app through either.
            dispatch.send(app, 0, new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                    .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, bytes(uid)));
        } catch (ReflectiveOperationException | PendingIntent.CanceledException e) {
            // A missing field or a cancelled dispatch becomes a test failure rather than a silent
            // no-op.
            throw new AssertionError(e);
        }
        // Lets the activity handle the delivered intent before the caller asserts.
        runHost();
    }

    /**
     * UIDs are written as ints so values above 127 need no casts. The narrowing keeps the low 8
     * bits, for example 0xA1 (161) becomes the byte -95.
     */
    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
