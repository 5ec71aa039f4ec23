// Part of the stand-in for an HPE 3PAR StoreServ array's SSH command line: the array, read from the 3PAR device file.
package threeparssh;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The array a 3PAR device file describes. The file is shared with the CIM stand-in (stubs/wbem): object names come
 * from its {@code inst} records (namespace root/tpd), the figures only the command line shows from the records below
 * (values URL-encoded, '#' starts a comment, other keywords ignored):
 *
 * <pre>
 * user &lt;user&gt; &lt;password&gt;
 * sys serial=&lt;n&gt; id=&lt;n&gt; model=&lt;text with one space&gt; master=&lt;node&gt; version=&lt;M.m.p&gt; release=&lt;MUn&gt;
 *     compaction=&lt;ratio&gt; dedup=&lt;ratio&gt; compression=&lt;ratio&gt;
 * tier &lt;SSD|FC|NL&gt; total=&lt;MB&gt; free=&lt;MB&gt;
 * cpg &lt;CPG name&gt; devtype=&lt;SSD|FC|NL&gt; grow=&lt;MB&gt; args=&lt;createcpg options&gt; usr=&lt;MB&gt; snp=&lt;MB&gt; adm=&lt;MB&gt;
 *     [compaction= dedup= compression=]
 * vv &lt;VV name&gt; vsize=&lt;MB&gt; adm=&lt;rsvd&gt;/&lt;used&gt; snp=&lt;rsvd&gt;/&lt;used&gt; usr=&lt;rsvd&gt;/&lt;used&gt; [snpcpg=&lt;CPG&gt;]
 *     [compaction= dedup= compression=] r=&lt;stats&gt; w=&lt;stats&gt; qlen=&lt;n&gt;
 * vlun &lt;VV name&gt; lun=&lt;n&gt; host=&lt;host&gt; ports=&lt;N:S:P&gt;,...
 * pd &lt;disk id&gt; port=&lt;N:S:P&gt; r=&lt;stats&gt; w=&lt;stats&gt; qlen=&lt;n&gt; idle=&lt;cur&gt;,&lt;avg&gt;
 * rcgroup &lt;group&gt; target= status= role= mode= [options=] local=&lt;VV&gt; remote=&lt;VV&gt; remoteid=&lt;n&gt; syncstatus=
 *     [lastsync=&lt;minutes ago&gt;]
 * </pre>
 *
 * {@code <stats>} is {@code IOcur,IOavg,IOmax/KBcur,KBavg,KBmax/SvtCur,SvtAvg} (I/O per second, KB per second,
 * service time in ms). A missing ratio is shown as "--".
 */
final class ThreeParDevice {

    static final String DEVICE_FILE_PROPERTY = "stub.device.file";

    private static final Pattern DISK_ID = Pattern.compile("^.*-id-([0-9]+)$");

    /** One direction (read or write) of an object's I/O: current, average and maximum of I/O and KB per second. */
    static final class Io {
        final long[] iops;
        final long[] kbps;
        final double[] svt;

        Io(long[] iops, long[] kbps, double[] svt) {
            this.iops = iops;
            this.kbps = kbps;
            this.svt = svt;
        }

        static Io parse(String text) {
            String[] parts = text.split("/");
            if (parts.length != 3) {
                throw new IllegalArgumentException("statistics need IO/KB/Svt parts: " + text);
            }
            String[] io = parts[0].split(",");
            String[] kb = parts[1].split(",");
            String[] svt = parts[2].split(",");
            return new Io(new long[] { Long.parseLong(io[0]), Long.parseLong(io[1]), Long.parseLong(io[2]) },
                    new long[] { Long.parseLong(kb[0]), Long.parseLong(kb[1]), Long.parseLong(kb[2]) },
                    new double[] { Double.parseDouble(svt[0]), Double.parseDouble(svt[1]) });
        }

        /** @return the sum of several I/O streams; service times weighted by I/O */
        static Io sum(List<Io> streams) {
            long[] iops = new long[3];
            long[] kbps = new long[3];
            double[] weighted = new double[2];
            for (Io io : streams) {
                for (int i = 0; i < 3; i++) {
                    iops[i] += io.iops[i];
                    kbps[i] += io.kbps[i];
                }
                weighted[0] += io.svt[0] * io.iops[0];
                weighted[1] += io.svt[1] * io.iops[1];
            }
            double[] svt = { iops[0] == 0 ? 0 : weighted[0] / iops[0], iops[1] == 0 ? 0 : weighted[1] / iops[1] };
            return new Io(iops, kbps, svt);
        }

        /** @return share {@code index} of {@code parts} equal shares (the remainder goes to the first shares) */
        Io share(int index, int parts) {
            long[] io = new long[3];
            long[] kb = new long[3];
            for (int i = 0; i < 3; i++) {
                io[i] = ThreeParDevice.share(iops[i], index, parts);
                kb[i] = ThreeParDevice.share(kbps[i], index, parts);
            }
            return new Io(io, kb, svt.clone());
        }
    }

    /** An object's read and write streams and queue length. */
    static final class Stats {
        final Io read;
        final Io write;
        final long qlen;

        Stats(Io read, Io write, long qlen) {
            this.read = read;
            this.write = write;
            this.qlen = qlen;
        }

        Io total() {
            return Io.sum(List.of(read, write));
        }

        Stats share(int index, int parts) {
            return new Stats(read.share(index, parts), write.share(index, parts),
                    ThreeParDevice.share(qlen, index, parts));
        }

        static Stats sum(List<Stats> all) {
            List<Io> reads = new ArrayList<>();
            List<Io> writes = new ArrayList<>();
            long qlen = 0;
            for (Stats stats : all) {
                reads.add(stats.read);
                writes.add(stats.write);
                qlen += stats.qlen;
            }
            return new Stats(Io.sum(reads), Io.sum(writes), qlen);
        }
    }

    static final class Cpg {
        String name;
        int id;
        Map<String, String> cli;
    }

    static final class Volume {
        String name;
        int id;
        String prov;
        String usrCpg;
        String snpCpg;
        long vsize;
        long[] adm;
        long[] snp;
        long[] usr;
        Map<String, String> cli;
        Stats stats;

        long reserved() {
            return adm[0] + snp[0] + usr[0];
        }
    }

    /** One host path of a VLUN: the share of its volume's I/O that goes through one port. */
    static final class VlunPath {
        Volume volume;
        int lun;
        String host;
        String port;
        Stats stats;
    }

    static final class Disk {
        int id;
        String port;
        Stats stats;
        long[] idle;
    }

    static final class RcGroup {
        String name;
        Map<String, String> cli;
    }

    private final Map<String, String> users = new HashMap<>();
    private final List<Map<String, String>> instances = new ArrayList<>();
    private final List<String> instanceClasses = new ArrayList<>();
    private final Map<String, Map<String, Map<String, String>>> records = new HashMap<>();

    final String arrayName;
    final int nodeCount;
    final Map<String, String> sys;
    final Map<String, Map<String, String>> tiers;
    final List<Cpg> cpgs = new ArrayList<>();
    final List<Volume> volumes = new ArrayList<>();
    final List<VlunPath> paths = new ArrayList<>();
    final List<String> ports = new ArrayList<>();
    final List<Disk> disks = new ArrayList<>();
    final List<RcGroup> rcGroups = new ArrayList<>();

    private ThreeParDevice(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            try {
                addRecord(lines.get(i));
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(file + " line " + (i + 1) + ": " + e.getMessage(), e);
            }
        }
        List<Map<String, String>> systems = instancesOf("TPD_StorageSystem");
        if (systems.isEmpty()) {
            throw new IllegalArgumentException(file + ": no TPD_StorageSystem instance");
        }
        arrayName = systems.get(0).get("ElementName");
        nodeCount = instancesOf("TPD_NodeSystem").size();
        sys = record("sys", arrayName, true);
        tiers = records.getOrDefault("tier", new LinkedHashMap<>());
        for (Map<String, String> pool : instancesOf("TPD_DynamicStoragePool")) {
            Cpg cpg = new Cpg();
            cpg.name = pool.get("ElementName");
            cpg.id = cpgs.size();
            cpg.cli = record("cpg", cpg.name, false);
            cpgs.add(cpg);
        }
        for (Map<String, String> instance : instancesOf("TPD_StorageVolume")) {
            volumes.add(volume(instance));
        }
        for (Map<String, String> vlun : records.getOrDefault("vlun", Map.of()).values()) {
            addPaths(vlun);
        }
        for (Map<String, String> port : instancesOf("TPD_FCPort")) {
            ports.add(port.get("ElementName"));
        }
        for (Map<String, String> port : instancesOf("TPD_EthernetPort")) {
            ports.add(port.get("ElementName"));
        }
        ports.sort(Comparator.comparing(ThreeParDevice::portOrder));
        for (Map<String, String> drive : instancesOf("TPD_DiskDrive")) {
            Matcher matcher = DISK_ID.matcher(drive.get("DeviceID"));
            if (!matcher.matches()) {
                throw new IllegalArgumentException("disk DeviceID does not end in -id-<n>: " + drive.get("DeviceID"));
            }
            Disk disk = new Disk();
            disk.id = Integer.parseInt(matcher.group(1));
            Map<String, String> cli = record("pd", matcher.group(1), false);
            disk.port = cli.get("port");
            disk.stats = stats(cli);
            String[] idle = cli.get("idle").split(",");
            disk.idle = new long[] { Long.parseLong(idle[0]), Long.parseLong(idle[1]) };
            disks.add(disk);
        }
        disks.sort(Comparator.comparingInt(disk -> disk.id));
        for (Map<String, String> group : instancesOf("TPD_RemoteReplicationGroup")) {
            RcGroup rcGroup = new RcGroup();
            rcGroup.name = group.get("ElementName");
            rcGroup.cli = record("rcgroup", rcGroup.name, false);
            rcGroups.add(rcGroup);
        }
    }

    /**
     * @param file the 3PAR device file
     * @return the array it describes
     * @throws IOException when the file cannot be read
     * @throws IllegalArgumentException when a record is malformed or an object has no command-line record
     */
    static ThreeParDevice read(Path file) throws IOException {
        return new ThreeParDevice(file);
    }

    boolean acceptsLogin(String user, String password) {
        return user != null && password != null && password.equals(users.get(user));
    }

    /** @return the major and minor version as one number, e.g. 33 for 3.3.1 */
    int versionMajorMinor() {
        String[] parts = sys.get("version").split("\\.");
        return Integer.parseInt(parts[0]) * 10 + Integer.parseInt(parts[1]);
    }

    Cpg cpg(String name) {
        for (Cpg cpg : cpgs) {
            if (cpg.name.equals(name)) {
                return cpg;
            }
        }
        return null;
    }

    Volume volume(String name) {
        for (Volume volume : volumes) {
            if (volume.name.equals(name)) {
                return volume;
            }
        }
        return null;
    }

    /** @return the volume's paths */
    List<VlunPath> pathsOf(Volume volume) {
        List<VlunPath> result = new ArrayList<>();
        for (VlunPath path : paths) {
            if (path.volume == volume) {
                result.add(path);
            }
        }
        return result;
    }

    /** @return the volumes with at least one VLUN, in volume order */
    List<Volume> exportedVolumes() {
        List<Volume> result = new ArrayList<>();
        for (Volume volume : volumes) {
            if (!pathsOf(volume).isEmpty()) {
                result.add(volume);
            }
        }
        return result;
    }

    /** @return a port's I/O: the sum of the VLUN paths through it */
    Stats portStats(String port) {
        List<Stats> through = new ArrayList<>();
        for (VlunPath path : paths) {
            if (path.port.equals(port)) {
                through.add(path.stats);
            }
        }
        return Stats.sum(through);
    }

    private Volume volume(Map<String, String> instance) {
        Volume volume = new Volume();
        volume.name = instance.get("ElementName");
        volume.id = volumes.size() + 1;
        if ("2".equals(instance.get("ProvisioningType"))) {
            volume.prov = "tdvv";
        } else {
            volume.prov = "true".equals(instance.get("ThinlyProvisioned")) ? "tpvv" : "full";
        }
        volume.usrCpg = instance.get("UserDSPName");
        volume.cli = record("vv", volume.name, false);
        volume.snpCpg = volume.cli.getOrDefault("snpcpg", volume.usrCpg);
        volume.vsize = Long.parseLong(volume.cli.get("vsize"));
        volume.adm = pair(volume.cli.get("adm"));
        volume.snp = pair(volume.cli.get("snp"));
        volume.usr = pair(volume.cli.get("usr"));
        volume.stats = stats(volume.cli);
        return volume;
    }

    private void addPaths(Map<String, String> vlun) {
        Volume volume = volume(vlun.get(""));
        if (volume == null) {
            throw new IllegalArgumentException("vlun record for unknown volume " + vlun.get(""));
        }
        for (String port : vlun.get("ports").split(",")) {
            VlunPath path = new VlunPath();
            path.volume = volume;
            path.lun = Integer.parseInt(vlun.get("lun"));
            path.host = vlun.get("host");
            path.port = port;
            paths.add(path);
        }
        List<VlunPath> volumePaths = pathsOf(volume);
        for (int i = 0; i < volumePaths.size(); i++) {
            volumePaths.get(i).stats = volume.stats.share(i, volumePaths.size());
        }
    }

    private static Stats stats(Map<String, String> cli) {
        return new Stats(Io.parse(cli.get("r")), Io.parse(cli.get("w")), Long.parseLong(cli.get("qlen")));
    }

    private static long[] pair(String value) {
        String[] parts = value.split("/");
        return new long[] { Long.parseLong(parts[0]), Long.parseLong(parts[1]) };
    }

    static long share(long value, int index, int parts) {
        return value / parts + (index < value % parts ? 1 : 0);
    }

    private static String portOrder(String port) {
        StringBuilder key = new StringBuilder();
        for (String part : port.split(":")) {
            key.append(String.format("%04d", Integer.parseInt(part)));
        }
        return key.toString();
    }

    private List<Map<String, String>> instancesOf(String className) {
        List<Map<String, String>> result = new ArrayList<>();
        for (int i = 0; i < instances.size(); i++) {
            if (instanceClasses.get(i).equalsIgnoreCase(className)) {
                result.add(instances.get(i));
            }
        }
        return result;
    }

    private Map<String, String> record(String keyword, String name, boolean single) {
        Map<String, Map<String, String>> ofKind = records.getOrDefault(keyword, Map.of());
        Map<String, String> record = single && ofKind.size() == 1 ? ofKind.values().iterator().next()
                : ofKind.get(name);
        if (record == null) {
            throw new IllegalArgumentException("no '" + keyword + "' record for " + name);
        }
        return record;
    }

    private void addRecord(String line) {
        int comment = line.indexOf('#');
        if (comment >= 0) {
            line = line.substring(0, comment);
        }
        String[] tokens = line.trim().split("\\s+");
        switch (tokens[0]) {
            case "user":
                users.put(decode(tokens[1]), decode(tokens[2]));
                break;
            case "inst":
                Map<String, String> properties = new LinkedHashMap<>();
                for (int i = 4; i < tokens.length; i++) {
                    int equals = tokens[i].indexOf('=');
                    String name = tokens[i].substring(0, tokens[i].indexOf(':')).replace("*", "");
                    properties.put(name, decode(tokens[i].substring(equals + 1)));
                }
                if ("root/tpd".equalsIgnoreCase(decode(tokens[2]))) {
                    instances.add(properties);
                    instanceClasses.add(decode(tokens[3]));
                }
                break;
            case "sys":
            case "tier":
            case "cpg":
            case "vv":
            case "vlun":
            case "pd":
            case "rcgroup":
                Map<String, String> record = new LinkedHashMap<>();
                int first = 1;
                if (!tokens[0].equals("sys")) {
                    record.put("", decode(tokens[1]));
                    first = 2;
                }
                for (int i = first; i < tokens.length; i++) {
                    int equals = tokens[i].indexOf('=');
                    if (equals <= 0) {
                        throw new IllegalArgumentException("expected name=value: " + tokens[i]);
                    }
                    record.put(tokens[i].substring(0, equals), decode(tokens[i].substring(equals + 1)));
                }
                String key = tokens[0].equals("sys") ? "" : record.get("");
                if (tokens[0].equals("vlun")) {
                    key = record.get("") + " " + record.get("host");
                }
                records.computeIfAbsent(tokens[0], kind -> new LinkedHashMap<>()).put(key, record);
                break;
            default:
                // empty line, or a record for the CIM stand-in
                break;
        }
    }

    /** Decodes %XX escapes; '+' stays a plus sign. */
    private static String decode(String value) {
        return URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
