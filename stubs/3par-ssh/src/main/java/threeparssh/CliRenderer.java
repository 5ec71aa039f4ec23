// Part of the stand-in for an HPE 3PAR StoreServ array's SSH command line: the CLI commands and their output.
package threeparssh;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import threeparssh.ThreeParDevice.Cpg;
import threeparssh.ThreeParDevice.Disk;
import threeparssh.ThreeParDevice.Io;
import threeparssh.ThreeParDevice.RcGroup;
import threeparssh.ThreeParDevice.Stats;
import threeparssh.ThreeParDevice.VlunPath;
import threeparssh.ThreeParDevice.Volume;

/**
 * Renders the output of the 3PAR CLI commands 006_ei sends, from the array a device file describes. Times are the
 * array's clock (UTC). Statistics commands ({@code stat*} with {@code -d 5 -iter 1}) report the device file's rates
 * at once instead of sampling for 5 seconds.
 */
final class CliRenderer {

    private static final DateTimeFormatter STAT_TIME = DateTimeFormatter.ofPattern("HH:mm:ss MM/dd/yyyy");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern PORT_FILTER = Pattern.compile(
            "statport -d 5 -iter 1 -nodes (\\S+) -slots (\\S+) -ports (\\S+)");
    private static final Pattern VLUN_FILTER = Pattern.compile("statvlun -d 5 -iter 1 -v (\\S+)");
    private static final Pattern CPG_SPACE = Pattern.compile(
            "showvv -cpg (\\S+) -showcols Adm_Used_MB,Usr_Used_MB,Snp_Used_MB,VSize_MB");
    private static final Pattern DEVTYPE = Pattern.compile("showsys -space -devtype (\\S+)");
    private static final Pattern SR_STAT = Pattern.compile("srstat(vlun|port|pd) -btsecs -1h -hires");
    private static final String[] TIERS = { "SSD", "FC", "NL" };

    private final ThreeParDevice device;
    private final Clock clock;

    CliRenderer(ThreeParDevice device, Clock clock) {
        this.device = device;
        this.clock = clock;
    }

    /**
     * @param command the command line as the client sent it
     * @return the command's standard output, or null for a command this array does not know
     */
    String render(String command) {
        // Only the exact command strings below match, after runs of whitespace collapse to one
        // space; the 3PAR CLI also accepts these options in other orders, which this stub answers
        // with null.
        String cmd = command.trim().replaceAll("\\s+", " ");
        Matcher matcher;
        switch (cmd) {
            case "showversion -b":
                return showVersion();
            case "showsys":
                return showSys();
            case "showsys -space":
                return showSysSpace(null);
            case "statport -d 5 -iter 1 -rw":
                return statPortRw();
            case "statport -d 5 -iter 1":
                return statPort(device.ports);
            case "statvlun -d 5 -iter 1 -vvsum -rw":
                return statVlunVvsumRw();
            case "statvlun -d 5 -iter 1":
                return statVlun(device.paths);
            case "statpd -d 5 -iter 1 -rw":
                return statPdRw();
            case "showcpg":
                return showCpg();
            case "showcpg -s":
                return device.versionMajorMinor() >= 33 ? showCpgSpace33() : showCpgSpace();
            case "showcpg -sdg":
                return showCpgSdg();
            case "showvvcpg":
                return showVvCpg();
            case "showvv":
                return showVv();
            case "showvv -s":
                return showVvSpace();
            case "showvv -showcols Id,Name,Compaction,Dedup,Compression":
                return showVvEfficiency();
            case "showdate":
                return showDate();
            case "showrcopy groups":
                return showRcopyGroups();
            default:
                break;
        }
        if ((matcher = DEVTYPE.matcher(cmd)).matches()) {
            return Arrays.asList(TIERS).contains(matcher.group(1)) ? showSysSpace(matcher.group(1)) : null;
        }
        if ((matcher = PORT_FILTER.matcher(cmd)).matches()) {
            List<String> ports = new ArrayList<>();
            for (String port : device.ports) {
                String[] nsp = port.split(":");
                if (listed(matcher.group(1), nsp[0]) && listed(matcher.group(2), nsp[1])
                        && listed(matcher.group(3), nsp[2])) {
                    ports.add(port);
                }
            }
            return statPort(ports);
        }
        if ((matcher = VLUN_FILTER.matcher(cmd)).matches()) {
            List<VlunPath> paths = new ArrayList<>();
            for (VlunPath path : device.paths) {
                // Only a volume whose name equals the argument matches here, whereas statvlun -v
                // on the array also takes a name pattern.
                if (path.volume.name.equals(matcher.group(1))) {
                    paths.add(path);
                }
            }
            return statVlun(paths);
        }
        if ((matcher = CPG_SPACE.matcher(cmd)).matches()) {
            return showVvCpgSpace(matcher.group(1));
        }
        if ((matcher = SR_STAT.matcher(cmd)).matches()) {
            return srStat(matcher.group(1));
        }
        return null;
    }

    private static boolean listed(String list, String value) {
        return Arrays.asList(list.split(",")).contains(value);
    }

    private LocalDateTime now() {
        return LocalDateTime.now(clock.withZone(ZoneOffset.UTC)).truncatedTo(ChronoUnit.SECONDS);
    }

    private static String fmt(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }

    private static String lines(List<String> lines) {
        return String.join("\n", lines) + "\n";
    }

    private static String dashes(int count) {
        return "-".repeat(count);
    }

    /** @return the ratio as the CLI shows it: one decimal, ">25" above 25, "--" when not reported */
    private static String ratio(Map<String, String> record, String key) {
        String value = record.get(key);
        if (value == null) {
            return "--";
        }
        double number = Double.parseDouble(value);
        return number > 25 ? ">25" : fmt("%.1f", number);
    }

    private static double ratioValue(Map<String, String> record, String key) {
        String value = record.get(key);
        return value == null ? 1.0 : Double.parseDouble(value);
    }

    private static String ioSize(long kbps, long iops) {
        return fmt("%.1f", iops == 0 ? 0.0 : (double) kbps / iops);
    }

    private static int width(List<String> names, int minimum) {
        int width = minimum;
        for (String name : names) {
            width = Math.max(width, name.length());
        }
        return width;
    }

    // ---- system

    private String showVersion() {
        String version = device.sys.get("version");
        String release = device.sys.containsKey("release") ? version + " (" + device.sys.get("release") + ")" : version;
        List<String> out = new ArrayList<>();
        out.add("Release version " + release);
        // The patch line is fixed at None here; an array with patches installed lists them on this
        // line.
        out.add("Patches:  None");
        out.add("");
        out.add(fmt("%-32s %s", "Component Name", "Version"));
        out.add(fmt("%-32s %s", "CLI Server", release));
        out.add(fmt("%-32s %s", "CLI Client", version));
        out.add(fmt("%-32s %s", "System Manager", release));
        out.add(fmt("%-32s %s", "Kernel", release));
        out.add(fmt("%-32s %s", "TPD Kernel Code", release));
        return lines(out);
    }

    private long tierFigure(String tier, String key) {
        Map<String, String> record = device.tiers.get(tier);
        return record == null ? 0 : Long.parseLong(record.get(key));
    }

    private String tierOf(String cpgName) {
        Cpg cpg = device.cpg(cpgName);
        return cpg == null ? null : cpg.cli.get("devtype");
    }

    private String showSys() {
        long total = 0;
        long free = 0;
        for (String tier : TIERS) {
            total += tierFigure(tier, "total");
            free += tierFigure(tier, "free");
        }
        int name = Math.max(9, device.arrayName.length());
        List<String> out = new ArrayList<>();
        out.add(fmt("%" + (name + 55) + "s", "---------------(MB)----------------"));
        out.add(fmt("%7s %-" + name + "s %-12s %8s %5s %6s %8s %8s %7s %9s", "ID", "--Name---", "---Model----",
                "-Serial-", "Nodes", "Master", "TotalCap", "AllocCap", "FreeCap", "FailedCap"));
        // FailedCap is always 0 here, whereas the array reports the capacity of its failed drives
        // in this column.
        out.add(fmt("%7s %-" + name + "s %-12s %8s %5d %6s %8d %8d %7d %9d", device.sys.get("id"), device.arrayName,
                device.sys.get("model"), device.sys.get("serial"), device.nodeCount, device.sys.get("master"), total,
                total - free, free, 0));
        return lines(out);
    }

    /** @param tier a device type, or null for the whole system */
    private String showSysSpace(String tier) {
        long total = 0;
        long free = 0;
        for (String each : TIERS) {
            if (tier == null || tier.equals(each)) {
                total += tierFigure(each, "total");
                free += tierFigure(each, "free");
            }
        }
        long volumes = 0;
        long virtual = 0;
        for (Volume volume : device.volumes) {
            if (tier == null || tier.equals(tierOf(volume.usrCpg))) {
                volumes += volume.usr[0];
                virtual += volume.vsize;
            }
            if (tier == null || tier.equals(tierOf(volume.snpCpg))) {
                volumes += volume.adm[0] + volume.snp[0];
            }
        }
        Map<String, String> sys = device.sys;
        String reduction = fmt("%.1f", ratioValue(sys, "dedup") * ratioValue(sys, "compression"));
        String overprovisioning = fmt("%.2f", total == 0 ? 0.0 : (double) virtual / total);
        List<String> out = new ArrayList<>();
        out.add("------------- System Capacity (MB) -------------");
        out.add(fmt("%-35s: %10d", "Total Capacity", total));
        out.add(fmt("%-35s: %10d", "  Allocated", total - free));
        out.add(fmt("%-35s: %10d", "    Volumes", volumes));
        out.add(fmt("%-35s: %10d", "  Free", free));
        out.add(fmt("%-35s: %10d", "  Failed", 0));
        out.add("------------- Capacity Efficiency --------------");
        out.add(fmt("%-35s: %10s", "Compaction", ratio(sys, "compaction")));
        out.add(fmt("%-35s: %10s", "Dedup", ratio(sys, "dedup")));
        out.add(fmt("%-35s: %10s", "Compression", ratio(sys, "compression")));
        out.add(fmt("%-35s: %10s", "Data Reduction", reduction));
        out.add(fmt("%-35s: %10s", "Overprovisioning", overprovisioning));
        return lines(out);
    }

    private String showDate() {
        String date = DATE_TIME.format(now());
        List<String> out = new ArrayList<>();
        out.add("Node Date");
        for (int node = 0; node < Math.max(1, device.nodeCount); node++) {
            out.add(fmt("%-4d %s UTC (UTC)", node, date));
        }
        return lines(out);
    }

    // ---- statistics

    /** @return one statistics row: I/O and KB cur/avg/max, Svt cur/avg, IOSz cur/avg */
    private static String figures(Io io) {
        return fmt("%5d %5d %5d %6d %6d %6d %5.2f %5.2f %5s %5s", io.iops[0], io.iops[1], io.iops[2], io.kbps[0],
                io.kbps[1], io.kbps[2], io.svt[0], io.svt[1], ioSize(io.kbps[0], io.iops[0]),
                ioSize(io.kbps[1], io.iops[1]));
    }

    /** @return the figures of a totals row: I/O and KB cur/avg, Svt cur/avg, IOSz cur/avg */
    private static String totals(Io io) {
        return fmt("%5d %5d       %6d %6d        %5.2f %5.2f %5s %5s", io.iops[0], io.iops[1], io.kbps[0], io.kbps[1],
                io.svt[0], io.svt[1], ioSize(io.kbps[0], io.iops[0]), ioSize(io.kbps[1], io.iops[1]));
    }

    private String statHeader(String title) {
        return STAT_TIME.format(now()) + title;
    }

    private static final String STAT_COLUMNS = "   Cur   Avg   Max    Cur    Avg    Max   Cur   Avg   Cur   Avg Qlen";

    private String statPortRw() {
        List<String> out = new ArrayList<>();
        out.add(statHeader(" r/w I/O per second KBytes per sec     Svt ms    IOSz KB"));
        out.add(fmt("%11s %4s    ", "Port", "D/C") + STAT_COLUMNS);
        List<Stats> all = new ArrayList<>();
        for (String port : device.ports) {
            Stats stats = device.portStats(port);
            all.add(stats);
            out.add(fmt("%11s %4s %3s %s %4s", port, "Data", "r", figures(stats.read), "-"));
            out.add(fmt("%11s %4s %3s %s %4s", port, "Data", "w", figures(stats.write), "-"));
            out.add(fmt("%11s %4s %3s %s %4d", port, "Data", "t", figures(stats.total()), stats.qlen));
        }
        Stats sum = Stats.sum(all);
        out.add("");
        out.add("");
        out.add(dashes(80));
        out.add(fmt("%11d %4s %3s %s %4s", all.size(), "Data", "r", totals(sum.read), "-"));
        out.add(fmt("%11d %4s %3s %s %4s", all.size(), "Data", "w", totals(sum.write), "-"));
        out.add(fmt("%11d %4s %3s %s %4d", all.size(), "Data", "t", totals(sum.total()), sum.qlen));
        return lines(out);
    }

    private String statPort(List<String> ports) {
        List<String> out = new ArrayList<>();
        out.add(statHeader("     I/O per second KBytes per sec     Svt ms    IOSz KB"));
        out.add(fmt("%11s %4s    ", "Port", "D/C") + STAT_COLUMNS);
        List<Stats> all = new ArrayList<>();
        for (String port : ports) {
            Stats stats = device.portStats(port);
            all.add(stats);
            out.add(fmt("%11s %4s %3s %s %4d", port, "Data", "t", figures(stats.total()), stats.qlen));
        }
        Stats sum = Stats.sum(all);
        Io idle = new Io(new long[3], new long[3], new double[2]);
        out.add(dashes(80));
        out.add(fmt("%11d %4s %3s %s %4d", all.size(), "Data", "t", totals(sum.total()), sum.qlen));
        out.add("");
        // The Ctrl totals row is always all zero in this stub, whereas the array counts its
        // control-port traffic in this row.
        out.add(fmt("%11d %4s %3s %s %4d", all.size(), "Ctrl", "t", totals(idle), 0));
        return lines(out);
    }

    private String statVlunVvsumRw() {
        List<Volume> volumes = device.exportedVolumes();
        List<String> names = new ArrayList<>();
        for (Volume volume : volumes) {
            names.add(volume.name);
        }
        int name = width(names, 11);
        List<String> out = new ArrayList<>();
        out.add(statHeader(" r/w I/O per second KBytes per sec     Svt ms    IOSz KB"));
        out.add(fmt("%" + name + "s    ", "VVname") + STAT_COLUMNS);
        List<Stats> all = new ArrayList<>();
        for (Volume volume : volumes) {
            all.add(volume.stats);
            out.add(fmt("%" + name + "s %3s %s %4s", volume.name, "r", figures(volume.stats.read), "-"));
            out.add(fmt("%" + name + "s %3s %s %4s", volume.name, "w", figures(volume.stats.write), "-"));
            out.add(fmt("%" + name + "s %3s %s %4d", volume.name, "t", figures(volume.stats.total()),
                    volume.stats.qlen));
        }
        Stats sum = Stats.sum(all);
        out.add("");
        out.add("");
        out.add(dashes(80));
        out.add(fmt("%" + name + "d %3s %s %4s", all.size(), "r", totals(sum.read), "-"));
        out.add(fmt("%" + name + "d %3s %s %4s", all.size(), "w", totals(sum.write), "-"));
        out.add(fmt("%" + name + "d %3s %s %4d", all.size(), "t", totals(sum.total()), sum.qlen));
        return lines(out);
    }

    private String statVlun(List<VlunPath> paths) {
        List<String> names = new ArrayList<>();
        List<String> hosts = new ArrayList<>();
        for (VlunPath path : paths) {
            names.add(path.volume.name);
            hosts.add(path.host);
        }
        int name = width(names, 6);
        int host = width(hosts, 4);
        List<String> out = new ArrayList<>();
        out.add(statHeader(" r/w I/O per second KBytes per sec     Svt ms    IOSz KB"));
        out.add(fmt("%5s %-" + name + "s %-" + host + "s %6s %3s", "Lun", "VVname", "Host", "Port", "r/w")
                + STAT_COLUMNS);
        List<Stats> all = new ArrayList<>();
        for (VlunPath path : paths) {
            all.add(path.stats);
            out.add(fmt("%5d %-" + name + "s %-" + host + "s %6s %3s %s %4d", path.lun, path.volume.name, path.host,
                    path.port, "t", figures(path.stats.total()), path.stats.qlen));
        }
        Stats sum = Stats.sum(all);
        out.add(dashes(80));
        out.add(fmt("%5d %3s %s %4d", all.size(), "t", totals(sum.total()), sum.qlen));
        return lines(out);
    }

    private String statPdRw() {
        List<String> out = new ArrayList<>();
        out.add(statHeader(" r/w I/O per second KBytes per sec     Svt ms    IOSz KB      Idle %"));
        out.add(fmt("%3s %6s    ", "ID", "Port") + STAT_COLUMNS + "  Cur  Avg");
        List<Stats> all = new ArrayList<>();
        long[] idle = new long[2];
        for (Disk disk : device.disks) {
            all.add(disk.stats);
            idle[0] += disk.idle[0];
            idle[1] += disk.idle[1];
            out.add(fmt("%3d %6s %3s %s %4s %4s %4s", disk.id, disk.port, "r", figures(disk.stats.read), "-", "-",
                    "-"));
            out.add(fmt("%3d %6s %3s %s %4s %4s %4s", disk.id, disk.port, "w", figures(disk.stats.write), "-", "-",
                    "-"));
            out.add(fmt("%3d %6s %3s %s %4d %4d %4d", disk.id, disk.port, "t", figures(disk.stats.total()),
                    disk.stats.qlen, disk.idle[0], disk.idle[1]));
        }
        Stats sum = Stats.sum(all);
        int count = Math.max(1, all.size());
        out.add("");
        out.add("");
        out.add(dashes(85));
        out.add(fmt("%3d %6s %3s %s %4s %4s %4s", all.size(), "", "r", totals(sum.read), "-", "-", "-"));
        out.add(fmt("%3d %6s %3s %s %4s %4s %4s", all.size(), "", "w", totals(sum.write), "-", "-", "-"));
        out.add(fmt("%3d %6s %3s %s %4d %4d %4d", all.size(), "", "t", totals(sum.total()), sum.qlen,
                idle[0] / count, idle[1] / count));
        return lines(out);
    }

    /** @return the I/O the statistics command of this kind reports for the whole array */
    private Stats srTotal(String kind) {
        List<Stats> all = new ArrayList<>();
        switch (kind) {
            case "vlun":
                for (VlunPath path : device.paths) {
                    all.add(path.stats);
                }
                break;
            case "port":
                for (String port : device.ports) {
                    all.add(device.portStats(port));
                }
                break;
            default:
                for (Disk disk : device.disks) {
                    all.add(disk.stats);
                }
                break;
        }
        return Stats.sum(all);
    }

    /** System Reporter: the last hour in 5-minute samples (high resolution), each the array's average rates. */
    private String srStat(String kind) {
        Stats sum = srTotal(kind);
        Io read = sum.read;
        Io write = sum.write;
        Io total = sum.total();
        // AvgBusy% is derived here from the average IOPS and service time, capped at 100, instead
        // of measured as on the array: 200 I/O per second at 2.5 ms gives 200 × 2.5 / 10 = 50.0.
        double busy = Math.min(100.0, total.iops[1] * total.svt[1] / 10.0);
        String figures = fmt("%5d %5d %5d %6d %6d %6d %5.2f %5.2f %5.2f %4s %4s %4s %4d %8.1f", read.iops[1],
                write.iops[1], total.iops[1], read.kbps[1], write.kbps[1], total.kbps[1], read.svt[1], write.svt[1],
                total.svt[1], ioSize(read.kbps[1], read.iops[1]), ioSize(write.kbps[1], write.iops[1]),
                ioSize(total.kbps[1], total.iops[1]), sum.qlen, busy);
        LocalDateTime now = now();
        LocalDateTime last = now.truncatedTo(ChronoUnit.HOURS).plusMinutes(now.getMinute() / 5 * 5);
        List<String> out = new ArrayList<>();
        out.add(fmt("%34s", "") + "-----------IO/s---------- ------------KBytes/s------------ ------Svct ms------ "
                + "----IOSz KB----");
        out.add(fmt("%23s %10s", "Time", "Secs") + "    Rd    Wr   Tot     Rd     Wr    Tot    Rd    Wr   Tot"
                + "   Rd   Wr  Tot QLen AvgBusy%");
        int samples = 12;
        // Every one of the twelve rows, and the summary row, repeats the same averaged figures, so
        // nothing varies over the hour as System Reporter samples on an array do; the newest row
        // is the last 5-minute mark, so at 10:47 the rows run from 09:50 to 10:45.
        for (int i = samples - 1; i >= 0; i--) {
            LocalDateTime sample = last.minusMinutes(5L * i);
            out.add(fmt("%s UTC %10d ", DATE_TIME.format(sample), sample.toEpochSecond(ZoneOffset.UTC)) + figures);
        }
        out.add(dashes(120));
        out.add(fmt("%34d ", samples) + figures);
        out.add(fmt(" %d samples", samples));
        return lines(out);
    }

    // ---- CPGs

    private String showCpgSdg() {
        List<String> names = new ArrayList<>();
        for (Cpg cpg : device.cpgs) {
            names.add(cpg.name);
        }
        int name = width(names, 8);
        List<String> out = new ArrayList<>();
        out.add(fmt("%" + (name + 28) + "s", "------(MiB)------"));
        out.add(fmt("%3s %-" + name + "s %5s %5s %6s %s", "Id", "Name", "Warn", "Limit", "Grow", "Args"));
        for (Cpg cpg : device.cpgs) {
            // Warn and Limit always show as "-", as for a CPG with neither set, since the stub
            // ignores any such settings.
            out.add(fmt("%3d %-" + name + "s %5s %5s %6s %s -devtype %s", cpg.id, cpg.name, "-", "-",
                    cpg.cli.get("grow"), cpg.cli.get("args"), cpg.cli.get("devtype")));
        }
        out.add(dashes(70));
        return lines(out);
    }

    /** Space a CPG gives its volumes: used user, snapshot and admin MB, and the volume counts. */
    private final class CpgUse {
        long usr;
        long snp;
        long adm;
        long vsize;
        int vvs;
        int tpvvs;
        int tdvvs;
        int usrVvs;
        int snpVvs;

        CpgUse(Cpg cpg) {
            for (Volume volume : device.volumes) {
                boolean user = cpg.name.equals(volume.usrCpg);
                boolean snap = cpg.name.equals(volume.snpCpg);
                if (user) {
                    usr += volume.usr[0];
                    vsize += volume.vsize;
                    usrVvs++;
                }
                if (snap) {
                    snp += volume.snp[0];
                    adm += volume.adm[0];
                    snpVvs++;
                }
                if (user || snap) {
                    vvs++;
                    tpvvs += "tpvv".equals(volume.prov) ? 1 : 0;
                    tdvvs += "tdvv".equals(volume.prov) ? 1 : 0;
                }
            }
        }
    }

    private static long figure(Cpg cpg, String key) {
        return Long.parseLong(cpg.cli.get(key));
    }

    private String showCpg() {
        List<String> out = new ArrayList<>();
        out.add(fmt("%69s", "---------(MiB)----------"));
        out.add(fmt("%23s", "") + "----Volumes---- -Usage- ------Usr------ ----Snp---- ----Adm----");
        out.add(fmt("%3s %-8s %5s %3s %5s %5s %3s %3s %7s %7s %5s %5s %5s %5s", "Id", "Name", "Warn%", "VVs", "TPVVs",
                "TDVVs", "Usr", "Snp", "Total", "Used", "Total", "Used", "Total", "Used"));
        long[] sums = new long[8];
        for (Cpg cpg : device.cpgs) {
            CpgUse use = new CpgUse(cpg);
            long[] row = { use.usrVvs, use.snpVvs, figure(cpg, "usr"), use.usr, figure(cpg, "snp"), use.snp,
                    figure(cpg, "adm"), use.adm };
            for (int i = 0; i < row.length; i++) {
                sums[i] += row[i];
            }
            out.add(fmt("%3d %-8s %5s %3d %5d %5d %3d %3d %7d %7d %5d %5d %5d %5d", cpg.id, cpg.name, "-", use.vvs,
                    use.tpvvs, use.tdvvs, row[0], row[1], row[2], row[3], row[4], row[5], row[6], row[7]));
        }
        out.add(dashes(80));
        out.add(fmt("%3d %-8s %5s %3s %5s %5s %3d %3d %7d %7d %5d %5d %5d %5d", device.cpgs.size(), "total", "", "",
                "", "", sums[0], sums[1], sums[2], sums[3], sums[4], sums[5], sums[6], sums[7]));
        out.add(fmt("%3d CPGs", device.cpgs.size()));
        return lines(out);
    }

    /** showcpg -s from 3.3 on: space and efficiency (with compression). */
    private String showCpgSpace33() {
        List<String> out = new ArrayList<>();
        out.add(fmt("%40s", "---------(MiB)---------") + "   ---Efficiency---");
        out.add(fmt("%3s %-8s %5s %6s %6s %6s %6s %6s %7s %5s %8s %10s %8s", "Id", "Name", "Warn%", "Base", "Snp",
                "Shared", "Free", "Total", "Compact", "Dedup", "Compress", "DataReduce", "Overprov"));
        long[] sums = new long[4];
        for (Cpg cpg : device.cpgs) {
            CpgUse use = new CpgUse(cpg);
            long total = figure(cpg, "usr") + figure(cpg, "snp") + figure(cpg, "adm");
            long snp = use.snp + use.adm;
            long free = total - use.usr - snp;
            sums[0] += use.usr;
            sums[1] += snp;
            sums[2] += free;
            sums[3] += total;
            String reduce = fmt("%.1f", ratioValue(cpg.cli, "dedup") * ratioValue(cpg.cli, "compression"));
            String overprov = fmt("%.1f", total == 0 ? 0.0 : (double) use.vsize / total);
            out.add(fmt("%3d %-8s %5s %6d %6d %6d %6d %6d %7s %5s %8s %10s %8s", cpg.id, cpg.name, "-", use.usr, snp,
                    0, free, total, ratio(cpg.cli, "compaction"), ratio(cpg.cli, "dedup"),
                    ratio(cpg.cli, "compression"), reduce, overprov));
        }
        out.add(dashes(90));
        out.add(fmt("%3d %-8s %5s %6d %6d %6d %6d %6d", device.cpgs.size(), "total", "", sums[0], sums[1], 0, sums[2],
                sums[3]));
        out.add(fmt("%3d CPGs", device.cpgs.size()));
        return lines(out);
    }

    /** showcpg -s before 3.3: space and efficiency (compaction and dedup). */
    private String showCpgSpace() {
        List<String> out = new ArrayList<>();
        out.add(fmt("%57s", "---------------(MB)---------------"));
        out.add(fmt("%19s", "") + "-----Usr------ -----Snp----- -----Adm-----  -Capacity Efficiency-");
        out.add(fmt("%3s %-8s %5s %7s %6s %6s %6s %6s %6s %10s %5s", "Id", "Name", "Warn%", "Total", "Used", "Total",
                "Used", "Total", "Used", "Compaction", "Dedup"));
        for (Cpg cpg : device.cpgs) {
            CpgUse use = new CpgUse(cpg);
            out.add(fmt("%3d %-8s %5s %7d %6d %6d %6d %6d %6d %10s %5s", cpg.id, cpg.name, "-", figure(cpg, "usr"),
                    use.usr, figure(cpg, "snp"), use.snp, figure(cpg, "adm"), use.adm, ratio(cpg.cli, "compaction"),
                    ratio(cpg.cli, "dedup")));
        }
        out.add(dashes(80));
        out.add(fmt("%3d total", device.cpgs.size()));
        out.add(fmt("%3d CPGs", device.cpgs.size()));
        return lines(out);
    }

    // ---- volumes

    private List<String> volumeNames() {
        List<String> names = new ArrayList<>();
        for (Volume volume : device.volumes) {
            names.add(volume.name);
        }
        return names;
    }

    /** showvvcpg: each volume's reserved space per CPG (user space in its user CPG, the rest in its snap CPG). */
    private String showVvCpg() {
        int name = width(volumeNames(), 8);
        List<String> out = new ArrayList<>();
        out.add(fmt("%" + (name + 31) + "s", "-----(MB)------"));
        out.add(fmt(" %-" + name + "s %-8s %6s %6s %7s", "VVName", "CPGName", "Adm", "Snp", "Usr"));
        long[] sums = new long[3];
        int rows = 0;
        for (Volume volume : device.volumes) {
            List<long[]> parts = new ArrayList<>();
            List<String> cpgs = new ArrayList<>();
            if (volume.usrCpg.equals(volume.snpCpg)) {
                cpgs.add(volume.usrCpg);
                parts.add(new long[] { volume.adm[0], volume.snp[0], volume.usr[0] });
            } else {
                cpgs.add(volume.usrCpg);
                parts.add(new long[] { 0, 0, volume.usr[0] });
                cpgs.add(volume.snpCpg);
                parts.add(new long[] { volume.adm[0], volume.snp[0], 0 });
            }
            for (int i = 0; i < parts.size(); i++) {
                long[] part = parts.get(i);
                out.add(fmt(" %-" + name + "s %-8s %6d %6d %7d", volume.name, cpgs.get(i), part[0], part[1], part[2]));
                for (int j = 0; j < 3; j++) {
                    sums[j] += part[j];
                }
                rows++;
            }
        }
        out.add(dashes(name + 32));
        out.add(fmt(" %-" + name + "s %-8s %6d %6d %7d", device.volumes.size() + " total", "", sums[0], sums[1],
                sums[2]));
        out.add(fmt(" %d rows", rows));
        return lines(out);
    }

    private String showVv() {
        int name = width(volumeNames(), 4);
        List<String> out = new ArrayList<>();
        out.add(fmt("%" + (name + 60) + "s", "----Rsvd(MiB)---- -(MiB)-"));
        out.add(fmt("%3s %-" + name + "s %4s %4s %6s %4s %2s %-16s %5s %5s %6s %6s", "Id", "Name", "Prov", "Type",
                "CopyOf", "BsId", "Rd", "-Detailed_State-", "Adm", "Snp", "Usr", "VSize"));
        long[] sums = new long[4];
        for (Volume volume : device.volumes) {
            long[] row = { volume.adm[0], volume.snp[0], volume.usr[0], volume.vsize };
            for (int i = 0; i < row.length; i++) {
                sums[i] += row[i];
            }
            // Type, CopyOf, base id, Rd and state are fixed (base, ---, the volume's own id, RW,
            // normal), so every volume looks like a normal read-write base volume; snapshots or
            // degraded volumes on an array show other values here.
            out.add(fmt("%3d %-" + name + "s %4s %4s %6s %4d %2s %-16s %5d %5d %6d %6d", volume.id, volume.name,
                    volume.prov, "base", "---", volume.id, "RW", "normal", row[0], row[1], row[2], row[3]));
        }
        out.add(dashes(name + 72));
        out.add(fmt("%3d %-" + (name + 46) + "s %5d %5d %6d %6d", device.volumes.size(), "total", sums[0], sums[1],
                sums[2], sums[3]));
        out.add(fmt("%3d VVs", device.volumes.size()));
        return lines(out);
    }

    /** Footer of the showvv space and efficiency listings: 3.2 on ends with the totals line, 3.1 adds a count. */
    private void volumeFooter(List<String> out, String totals) {
        out.add(dashes(100));
        out.add(totals);
        if (device.versionMajorMinor() < 32) {
            out.add(fmt("%3d VVs", device.volumes.size()));
        }
    }

    private static String percent(long used, long vsize) {
        return fmt("%.1f", vsize == 0 ? 0.0 : used * 100.0 / vsize);
    }

    /** showvv -s (3.2 columns): space in MB and % of VSize, compaction and dedup. */
    private String showVvSpace() {
        int name = width(volumeNames(), 4);
        List<String> out = new ArrayList<>();
        out.add(fmt("%" + (name + 26) + "s", "") + "---Adm---- --------Snp--------- ----------Usr-----------"
                + "                 ---Efficiency---");
        out.add(fmt("%" + (name + 26) + "s", "") + "--(MB)---- --(MB)-- -(% VSize)- ---(MB)---- -(% VSize)--"
                + "    ---(MB)----");
        out.add(fmt("%3s %-" + name + "s %4s %4s %5s %5s %5s %5s %5s %3s %3s %6s %6s %5s %3s %3s %8s %6s %10s %5s",
                "Id", "Name", "Prov", "Type", "Rsvd", "Used", "Rsvd", "Used", "Used", "Wrn", "Lim", "Rsvd", "Used",
                "Used", "Wrn", "Lim", "Tot_Rsvd", "VSize", "Compaction", "Dedup"));
        long[] sums = new long[8];
        for (Volume volume : device.volumes) {
            long[] row = { volume.adm[0], volume.adm[1], volume.snp[0], volume.snp[1], volume.usr[0], volume.usr[1],
                    volume.reserved(), volume.vsize };
            for (int i = 0; i < row.length; i++) {
                sums[i] += row[i];
            }
            out.add(fmt("%3d %-" + name + "s %4s %4s %5d %5d %5d %5d %5s %3s %3s %6d %6d %5s %3s %3s %8d %6d %10s %5s",
                    volume.id, volume.name, volume.prov, "base", row[0], row[1], row[2], row[3],
                    percent(volume.snp[1], volume.vsize), "--", "--", row[4], row[5],
                    percent(volume.usr[1], volume.vsize), "--", "--", row[6], row[7], ratio(volume.cli, "compaction"),
                    ratio(volume.cli, "dedup")));
        }
        volumeFooter(out, fmt("%3d %-" + (name + 10) + "s %5d %5d %5d %5d %5s %3s %3s %6d %6d %5s %3s %3s %8d %6d",
                device.volumes.size(), "total", sums[0], sums[1], sums[2], sums[3], "", "", "", sums[4], sums[5], "",
                "", "", sums[6], sums[7]));
        return lines(out);
    }

    /** @return the mean of the reported ratios of the volumes, or "--" */
    private String meanRatio(String key) {
        double sum = 0;
        int count = 0;
        for (Volume volume : device.volumes) {
            if (volume.cli.containsKey(key)) {
                sum += Double.parseDouble(volume.cli.get(key));
                count++;
            }
        }
        return count == 0 ? "--" : fmt("%.1f", sum / count);
    }

    private String showVvEfficiency() {
        int name = width(volumeNames(), 4);
        List<String> out = new ArrayList<>();
        out.add(fmt("%" + (name + 11) + "s", "") + "---Capacity Efficiency---");
        out.add("");
        out.add(fmt("%4s %-" + name + "s %10s %5s %11s", "Id", "Name", "Compaction", "Dedup", "Compression"));
        for (Volume volume : device.volumes) {
            out.add(fmt("%4d %-" + name + "s %10s %5s %11s", volume.id, volume.name, ratio(volume.cli, "compaction"),
                    ratio(volume.cli, "dedup"), ratio(volume.cli, "compression")));
        }
        volumeFooter(out, fmt("%4d %-" + name + "s %10s %5s %11s", device.volumes.size(), "total",
                meanRatio("compaction"), meanRatio("dedup"), meanRatio("compression")));
        return lines(out);
    }

    /** showvv -cpg: the volumes that take user or snapshot space from the CPG, with their used space. */
    private String showVvCpgSpace(String cpgName) {
        List<String> out = new ArrayList<>();
        out.add(fmt(" %11s %11s %11s %8s", "Adm_Used_MB", "Usr_Used_MB", "Snp_Used_MB", "VSize_MB"));
        long[] sums = new long[4];
        int count = 0;
        for (Volume volume : device.volumes) {
            if (cpgName.equals(volume.usrCpg) || cpgName.equals(volume.snpCpg)) {
                long[] row = { volume.adm[1], volume.usr[1], volume.snp[1], volume.vsize };
                for (int i = 0; i < row.length; i++) {
                    sums[i] += row[i];
                }
                out.add(fmt(" %11d %11d %11d %8d", row[0], row[1], row[2], row[3]));
                count++;
            }
        }
        out.add(dashes(45));
        out.add(fmt(" %11d %11d %11d %8d", sums[0], sums[1], sums[2], sums[3]));
        out.add(fmt(" %d total", count));
        return lines(out);
    }

    // ---- remote copy

    /** @return the fields left-aligned at the columns of the header (each column as wide as its widest value) */
    private static String[] columns(String[] header, String[] values) {
        StringBuilder head = new StringBuilder();
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < header.length; i++) {
            int width = Math.max(header[i].length(), values[i].length()) + 2;
            boolean last = i == header.length - 1;
            head.append(last ? header[i] : fmt("%-" + width + "s", header[i]));
            row.append(last ? values[i] : fmt("%-" + width + "s", values[i]));
        }
        return new String[] { head.toString(), row.toString() };
    }

    private String showRcopyGroups() {
        LocalDateTime now = now();
        List<String> out = new ArrayList<>();
        out.add("Remote Copy System Information");
        // Remote copy is always reported as started and normal here; an array with remote copy
        // stopped or degraded shows another status on this line.
        out.add("Status: Started, Normal");
        out.add("");
        out.add("Group Information");
        for (RcGroup group : device.rcGroups) {
            Map<String, String> cli = group.cli;
            String[] groupColumns = columns(new String[] { "Name", "Target", "Status", "Role", "Mode", "Options" },
                    new String[] { group.name, cli.get("target"), cli.get("status"), cli.get("role"), cli.get("mode"),
                            cli.getOrDefault("options", "") });
            Volume local = device.volume(cli.get("local"));
            // last synchronised the given whole minutes and 30 seconds ago
            String lastSync = cli.containsKey("lastsync") ? DATE_TIME.format(
                    now.minusMinutes(Long.parseLong(cli.get("lastsync"))).minusSeconds(30)) + " UTC" : "NA";
            String[] volumeColumns = columns(
                    new String[] { "  LocalVV", "ID", "RemoteVV", "ID", "SyncStatus", "LastSyncTime" },
                    new String[] { "  " + cli.get("local"), local == null ? "--" : String.valueOf(local.id),
                            cli.get("remote"), cli.get("remoteid"), cli.get("syncstatus"), lastSync });
            out.add("");
            out.add(groupColumns[0]);
            out.add(groupColumns[1].stripTrailing());
            out.add(volumeColumns[0]);
            out.add(volumeColumns[1]);
        }
        return lines(out);
    }
}
