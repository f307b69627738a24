package dns

import okhttp3.Dns
import java.net.Inet4Address
import java.net.InetAddress

/**
 * Resolves through the system resolver and puts IPv4 addresses first, keeping at most
 * [maxAddresses] of them.
 */
class IpDns(private val maxAddresses: Int) : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        val all = Dns.SYSTEM.lookup(hostname)
        return all.sortedBy { if (it is Inet4Address) 0 else 1 }.take(maxAddresses.coerceAtLeast(1))
    }
}
