// Starts the server stand-ins together (points and pay, material, AI, stats, remote config) on 127.0.0.1 and prints the
// settings that point the app at them: java stubs.server.StandIns [pointsPort materialPort aiPort statsPort remoteConfigPort].
package stubs.server;

public final class StandIns {
    public static void main(String[] args) throws Exception {
        int points = args.length > 0 ? Integer.parseInt(args[0]) : 8701;
        int material = args.length > 1 ? Integer.parseInt(args[1]) : 8702;
        int ai = args.length > 2 ? Integer.parseInt(args[2]) : 8703;
        int stats = args.length > 3 ? Integer.parseInt(args[3]) : 8704;
        int remoteConfig = args.length > 4 ? Integer.parseInt(args[4]) : 8705;
        PointsServer p = new PointsServer(points);
        MaterialServer m = new MaterialServer(material, "stubs/data/materials.json");
        AiServer a = new AiServer(ai, p);
        p.start();
        m.start();
        a.start();
        StatsServer s = new StatsServer(stats);
        s.start();
        RemoteConfigServer r = new RemoteConfigServer(remoteConfig, "stubs/data/remote_config.json");
        r.start();
        System.out.println("-Dquickart.points.url=" + p.url()
                + " -Dquickart.material.url=" + m.url()
                + " -Dquickart.ai.url=" + a.url()
                + " -Dquickart.ai.publicKey=" + a.publicKey()
                + " -Dquickart.stats.url=" + s.url());
        System.out.println("remote config server (the ThinkingData settings' serverUrl): " + r.url());
    }
}
