/*
 * Checks single rules against the app's own classes with no activity open. They cover the CRC
 * parameters against the standard check value, which built packets PacketParser accepts, the
 * sensor header chosen from name prefixes, how fast KalmanFilter follows a signal drop, the
 * location fields of a fresh report, and the client's SSL and base-URL setup. Each test relies on
 * AppTest having granted the permissions and emptied the preferences.
 */
package com.dormerex.impact_sensor

import android.Manifest
import android.location.LocationManager
import com.dormerex.impact_sensor.bluetooth.utils.KalmanFilter
import com.dormerex.impact_sensor.data.PacketParser
import com.dormerex.impact_sensor.data.prefs.SPrefs
import com.dormerex.impact_sensor.network.ClientInstance
import com.dormerex.impact_sensor.network.SslHelper
import com.dormerex.impact_sensor.utils.AppUtils
import com.dormerex.impact_sensor.utils.CRC
import com.dormerex.impact_sensor.utils.TextUtils
import java.lang.reflect.Proxy
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The rules under the jobs: checksums, packets, sensor headers, signal smoothing, location, the client. */
class RulesTest : AppTest() {

    @Test
    fun theChecksumIsCrc32Mpeg2() {
        assertEquals(0x0376E6E7L, CRC.calculateCRC(CRC.Parameters.CRC32MPEG2, "123456789".toByteArray()))
    }

    /**
     * Builds a 25-byte packet with the version in byte 0, fixed bytes 1 to 3, bytes 5 to 11 that
     * the test expects back in the dateTime string, one data byte at 16, and the checksum in bytes
     * 12 to 15.
     */
    private fun packet(version: Int, crcOk: Boolean): ByteArray {
        val packet = ByteArray(16 + 9)
        packet[0] = version.toByte()
        packet[1] = 1
        packet[2] = 9
        packet[3] = 1
        packet[5] = 0x30; packet[6] = 0x15; packet[7] = 0x10; packet[8] = 0x02; packet[9] = 0x04; packet[10] = 0x26; packet[11] = 0x20
        packet[16] = 0x12
        // The CRC covers the whole packet while bytes 12 to 15 are still zero; adding 1 spoils it
        // for a bad packet, and it is stored least significant byte first.
        val crc = CRC.calculateCRC(CRC.Parameters.CRC32MPEG2, packet) + if (crcOk) 0 else 1
        for (i in 0 until 4) packet[12 + i] = (crc shr (8 * i)).toByte()
        return packet
    }

    @Test
    fun onlyAPacketWithItsChecksumAndVersionOneBecomesAnImpactButAllStayInTheRawData() {
        val parser = PacketParser()
        val model = App.report.xyzReportModel
        parser.processPacket(packet(1, crcOk = false))
        parser.processPacket(packet(2, crcOk = true))
        assertEquals(0, model.getPacketCount())
        // Both rejected packets still reach the raw data: the expectation is 2 packets × 25 bytes
        // × 2 = 100.
        assertEquals(2 * 25 * 2, model.sensorRawDataLength)
        parser.processPacket(packet(1, crcOk = true))
        waitFor { model.getPacketCount() == 1 }
        assertEquals("04/02/2026 - 10:15:30", model.xyzGraphPackets[1]!!.dateTime)
        assertEquals(2, model.xyzGraphPackets[1]!!.xValuesArrayList.size)
        assertEquals(28.8, model.xyzGraphPackets[1]!!.xValuesArrayList[0], 1e-9)
    }

    @Test
    fun theSensorHeaderHashesTheLongestPrefixTheNameStartsWith() {
        // The lower-case name still gets the hash of the upper-case prefix, and IDR-USA wins over
        // IDR-US and IDR when several prefixes match.
        assertEquals("Bearer " + TextUtils().convertToSha256("IDR-USA"), AppUtils().getSensorHeader("idr-usa-0001"))
        assertEquals("Bearer " + TextUtils().convertToSha256("IDR-US"), AppUtils().getSensorHeader("IDR-US-0001"))
        assertEquals("Bearer " + TextUtils().convertToSha256("IDR"), AppUtils().getSensorHeader("IDR-NZ-0001"))
    }

    @Test
    fun theSignalFilterRidesOutOneDropAndFollowsALastingOne() {
        val filter = KalmanFilter()
        // Five readings at -50 settle the filter. A single -95 must leave it above -75, halfway
        // between the two, while six in a row must take it below.
        repeat(5) { filter.applyFilter(-50) }
        assertTrue(filter.applyFilter(-95) > -75)
        repeat(4) { filter.applyFilter(-95) }
        assertTrue(filter.applyFilter(-95) < -75)
    }

    @Test
    fun aReportWithoutLocationCarriesWhy() {
        val locations = app.getSystemService(LocationManager::class.java)!!
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        // With both providers off but permission granted, the fresh report's latitude holds 3.0;
        // once permission is denied as well, its longitude holds 2.0.
        App.clearReportData()
        assertEquals("3.0", App.report.reportLatitude)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        App.clearReportData()
        assertEquals("2.0", App.report.reportLongitude)
    }

    @Test
    fun aNascarLoginTrustsTheBundledCertificateAndTheSettingStillPointsTheClient() {
        SPrefs.setAsnLoginValue("NASCAR")
        assertTrue(SslHelper().getSslContext(app) != null)
        // The property, set after the SSL setup, must still decide the Retrofit base URL.
        System.setProperty("impact_sensor.base_url", "http://127.0.0.1:9/")
        assertEquals("http://127.0.0.1:9/", ClientInstance.getRetrofitInstance().baseUrl().toString())
    }

    @Test
    fun aListedBackendHostIsAcceptedOnlyWithACertificateIssuedForIt() {
        val certificate = app.resources.openRawResource(R.raw.idrprod_nascar_com_chained).use {
            CertificateFactory.getInstance("X.509").generateCertificate(it)
        }
        // A proxy session that answers getPeerCertificates with the bundled certificate and
        // returns null for every other call.
        val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SSLSession::class.java)) { _, method, _ ->
            if (method.name == "getPeerCertificates") arrayOf(certificate) else null
        } as SSLSession
        val verifier = SslHelper().getHostnameVerifier()
        assertTrue(verifier.verify("api.sensor-service.example", session))
        assertFalse(verifier.verify("10.198.4.78", session))
    }
}
