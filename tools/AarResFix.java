/*
 * Copies each given Android resource directory into a numbered folder under the output directory,
 * rewriting XML files so an older resource compiler accepts them. It first gathers every macro
 * definition from values folders in all inputs into one shared map and expands references among
 * the macros themselves. It then walks each input a second time: it copies non-XML files as they
 * are, and sends each XML file through fix, which uses dedupe and expand depending on whether the
 * file lies in a values folder. With a maximum SDK given, version-qualified top folders above it
 * are skipped in every input after the first.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Copies AAR res/ folders and rewrites the few aapt2-only constructs that aapt (v1) rejects.
 * Meaning is kept: these are spelling differences, not dropped resources.
 *   1. <id name="x"/>                  -> <item type="id" name="x"/>
 *   2. <macro name="m">v</macro>       -> removed, every @macro/m replaced by v (aapt2 does the same)
 *   3. an <attr name="n"/> repeated inside one <declare-styleable> -> kept once, and
 *      <attr name="android:x" format="..."/> inside one -> format dropped (aapt1 reads it as a redefinition)
 *   5. <dimen name="n">30%</dimen>      -> <item name="n" type="dimen">30%</item> (aapt1 allows fractions only there)
 *   4. @id/x in layouts, menus, xml/ (forward references that aapt2 accepts) -> @+id/x
 *
 * Usage: java tools/AarResFix.java [--max-sdk=N] OUT_DIR RES_DIR...   (copy i goes to OUT_DIR/i/)
 *   --max-sdk=N: leave out library folders qualified -vM with M > N (only when linking against an
 *                older framework, e.g. API 29's framework-res.apk; that changes what the app shows)
 */
public class AarResFix {
    /**
     * The trailing whitespace is part of the match, so removing a definition does not leave a
     * blank line behind.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    static final Pattern ID_TAG = Pattern.compile("<id(\\s+name=\"[^\"]+\")\\s*(/>|>\\s*</id>)");
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    static final Pattern ATTR = Pattern.compile("<attr\\b([^>]*?)(/>|>.*?</attr>)\\s*", Pattern.DOTALL);
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen(\\s+name=\"[^\"]+\")\\s*>([^<]*%)</dimen>");
    static final Pattern ID_REF = Pattern.compile("\"@id/");

    public static void main(String[] args) throws IOException {
        int argi = 0, maxSdk = Integer.MAX_VALUE;
        // The offset 10 is the length of "--max-sdk="; without this flag, maxSdk stays at
        // Integer.MAX_VALUE, so no folder is skipped.
        if (args[0].startsWith("--max-sdk=")) { maxSdk = Integer.parseInt(args[0].substring(10)); argi = 1; }
        Path out = Paths.get(args[argi]);
        List<Path> resDirs = new ArrayList<>();
        for (int i = argi + 1; i < args.length; i++) resDirs.add(Paths.get(args[i]));
        int dropped = 0;

        Map<String, String> macros = new HashMap<>();
        for (Path res : resDirs) {
            for (Path f : xmlFiles(res)) {
                // Only macros defined in values folders are collected; a later definition of the
                // same name overwrites an earlier one.
                if (!f.getParent().getFileName().toString().startsWith("values")) continue;
                Matcher m = MACRO.matcher(read(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        // Each pass replaces one more level of nested references, so a chain like a -> @macro/b ->
        // @macro/c is resolved within five passes whatever order the map iterates in.
        for (int pass = 0; pass < 5; pass++) {   // macros may point at macros
            for (Map.Entry<String, String> e : macros.entrySet()) e.setValue(expand(e.getValue(), macros));
        }

        int changed = 0;
        for (int i = 0; i < resDirs.size(); i++) {
            Path src = resDirs.get(i);
            Path dst = out.resolve(Integer.toString(i));
            try (Stream<Path> walk = Files.walk(src)) {
                for (Path f : (Iterable<Path>) walk::iterator) {
                    Path rel = src.relativize(f);
                    // The first directory is never filtered; for the rest, sdkOf("values-v31") is
                    // 31, which is skipped when maxSdk is 29.
                    if (i > 0 && rel.getNameCount() >= 1 && sdkOf(rel.getName(0).toString()) > maxSdk) {
                        // Files.walk cannot prune, so it still visits every file under a skipped
                        // folder; only the folder entry itself is counted.
                        if (rel.getNameCount() == 1) dropped++;
                        continue;
                    }
                    Path t = dst.resolve(rel.toString());
                    // The walk visits a directory before its contents, so the parent already
                    // exists when a file is written.
                    if (Files.isDirectory(f)) { Files.createDirectories(t); continue; }
                    // REPLACE_EXISTING lets a rerun write over an earlier output.
                    if (!f.toString().endsWith(".xml")) { Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING); continue; }
                    String text = read(f);
                    String fixed = fix(text, f.getParent().getFileName().toString().startsWith("values"), macros);
                    if (!fixed.equals(text)) changed++;
                    Files.write(t, fixed.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        System.out.println("[AarResFix] " + resDirs.size() + " res dirs copied, " + changed + " files rewritten, "
                + macros.size() + " macros expanded" + (dropped > 0 ? ", " + dropped + " folders above -v" + maxSdk + " left out" : ""));
    }

    static String fix(String text, boolean values, Map<String, String> macros) {
        String s = text;
        if (values) {
            s = MACRO.matcher(s).replaceAll("");
            s = ID_TAG.matcher(s).replaceAll("<item type=\"id\"$1/>");
            s = FRACTION_DIMEN.matcher(s).replaceAll("<item$1 type=\"dimen\">$2</item>");
            Matcher m = STYLEABLE.matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + dedupe(m.group(2)) + m.group(3)));
            }
            m.appendTail(sb);
            s = sb.toString();
        }
        if (s.contains("@macro/")) s = expand(s, macros);
        // Only references that open a quoted attribute value are matched, so "@+id/ and @id/ in
        // element text stay unchanged.
        if (!values) s = ID_REF.matcher(s).replaceAll("\"@+id/");
        return s;
    }

    /**
     * The version must be the last qualifier: "drawable-night-v29" gives 29, while "layout" gives
     * 0 and is therefore never skipped.
     */
    static int sdkOf(String folder) {
        Matcher m = Pattern.compile("-v(\\d+)$").matcher(folder);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    static String dedupe(String body) {
        Set<String> seen = new HashSet<>();
        Matcher m = ATTR.matcher(body);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Matcher n = NAME.matcher(m.group(1));
            // An attr without a name gets the key "", so only the first nameless attr in a
            // styleable is kept.
            String name = n.find() ? n.group(1) : "";
            String attr = m.group(0);
            // Only self-closing android: references lose their format; an attr with a body keeps
            // it as written.
            if (name.startsWith("android:") && m.group(2).equals("/>")) {
                // The new newline stands in for the trailing whitespace that ATTR consumed.
                attr = "<attr" + FORMAT.matcher(m.group(1)).replaceAll("") + "/>\n";
            }
            // The first occurrence of each name wins, and later ones are replaced with nothing.
            boolean dup = !seen.add(name);
            m.appendReplacement(sb, dup ? "" : Matcher.quoteReplacement(attr));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String expand(String s, Map<String, String> macros) {
        Matcher m = MACRO_REF.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String v = macros.get(m.group(1));
            // An unknown macro name is left as its original @macro/ text.
            m.appendReplacement(sb, Matcher.quoteReplacement(v != null ? v : m.group(0)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Used only to find macro definitions; the copy pass walks the tree separately.
     */
    static List<Path> xmlFiles(Path dir) throws IOException {
        try (Stream<Path> walk = Files.walk(dir)) {
            return walk.filter(p -> p.toString().endsWith(".xml")).collect(java.util.stream.Collectors.toList());
        }
    }

    static String read(Path f) throws IOException {
        return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
    }
}
