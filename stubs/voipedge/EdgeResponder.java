// Stand-in for the free-call service's edge servers, which are not reachable here: answers the
// engine's UDP edge probe (voip.util.EdgeSelector) on this machine. Each probe gets the probe's
// token back with three addresses: the sender's own address as the edge sees it, the edge's SIP
// address the engine then registers at, and its media relay.
package voipedge;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class EdgeResponder extends Thread {
    private final DatagramSocket socket;
    private final InetSocketAddress sipEdge;
    private final InetSocketAddress relay;

    /** Answers on the socket until close. */
    public EdgeResponder(DatagramSocket socket, InetSocketAddress sipEdge, InetSocketAddress relay) {
        super("EdgeResponder");
        this.socket = socket;
        this.sipEdge = sipEdge;
        this.relay = relay;
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        byte[] buf = new byte[1480];
        while (!socket.isClosed()) {
            DatagramPacket probe = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(probe);
                // a probe is message type 0x000e with a 16-byte token at 4..19
                if (probe.getLength() < 20 || buf[0] != 0 || buf[1] != 0x0e) {
                    continue;
                }
                byte[] reply = new byte[56];
                reply[0] = 0x3e;
                reply[1] = (byte) 0xae;
                reply[3] = 36;
                System.arraycopy(buf, 4, reply, 4, 16);
                putAddress(reply, 20, 1, (InetSocketAddress) probe.getSocketAddress());
                putAddress(reply, 32, 2, sipEdge);
                putAddress(reply, 44, 3, relay);
                socket.send(new DatagramPacket(reply, reply.length, probe.getSocketAddress()));
            } catch (Exception e) {
                // closed, or a sender that went away
            }
        }
    }

    /** An IPv4 address attribute: type, length 8, family 1, port, address. */
    private static void putAddress(byte[] buf, int offset, int type, InetSocketAddress address) {
        buf[offset + 1] = (byte) type;
        buf[offset + 3] = 8;
        buf[offset + 5] = 1;
        buf[offset + 6] = (byte) (address.getPort() >> 8);
        buf[offset + 7] = (byte) address.getPort();
        System.arraycopy(address.getAddress().getAddress(), 0, buf, offset + 8, 4);
    }

    public void close() {
        socket.close();
    }
}
