#!/usr/bin/env python3
"""Finds the first-commit files that do not compile yet and writes them into pom.xml as compiler excludes,
grouped by package, each group with a one-line reason (the symbols its files miss most).
Usage: tools/excludes.py CLASSPATH R_DIR   (run after `mvn generate-sources`; javac runs to a fixed point)."""
import collections, os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = "src/main/java"
cp, rdir = sys.argv[1], sys.argv[2]
os.chdir(ROOT)
allsrc = sorted(os.path.join(d, f) for d, _, fs in os.walk(SRC) for f in fs if f.endswith(".java"))
others = sorted(os.path.join(d, f) for top in ("stubs/src/main/java", rdir) for d, _, fs in os.walk(top)
                for f in fs if f.endswith(".java"))
excluded, reasons = set(), collections.defaultdict(collections.Counter)
err_re = re.compile(r"^(\S+\.java):\d+: error: (.*)$")
while True:
    todo = [f for f in allsrc if f not in excluded]
    with tempfile.TemporaryDirectory() as out:
        lst = os.path.join(out, "files")
        open(lst, "w").write("\n".join(todo + others))
        r = subprocess.run(["javac", "-proc:none", "-nowarn", "-encoding", "UTF-8", "-source", "8", "-target", "8",
                            "-Xmaxerrs", "100000", "-Xlint:none", "-cp", cp, "-d", out, "@" + lst],
                           capture_output=True, text=True)
    bad, lines = set(), r.stderr.splitlines()
    for i, line in enumerate(lines):
        m = err_re.match(line)
        if not m:
            continue
        f = os.path.relpath(m.group(1), ROOT) if os.path.isabs(m.group(1)) else m.group(1)
        if not f.startswith(SRC):
            print("error outside the first commit's files:", line, file=sys.stderr)
            continue
        bad.add(f)
        sym = next((l.strip() for l in lines[i + 1:i + 5] if l.strip().startswith("symbol:")), None)
        what = sym.split(":", 1)[1].strip() if sym else m.group(2)
        reasons[f][re.sub(r"\(.*", "", what)] += 1
    print("round: %d files with errors, %d excluded" % (len(bad), len(excluded | bad)), file=sys.stderr)
    if not bad:
        if r.returncode != 0:
            sys.exit(r.stderr[-3000:])
        break
    excluded |= bad

# group: a folder whose every file is excluded becomes folder/**, else single files
def rel(f):
    return os.path.relpath(f, SRC)
folders = collections.defaultdict(list)
for f in allsrc:
    folders[os.path.dirname(rel(f))].append(f)
def whole(folder):
    return all(f in excluded for d, fs in folders.items() if d == folder or d.startswith(folder + "/") for f in fs)
groups = collections.OrderedDict()
for f in sorted(excluded):
    d = os.path.dirname(rel(f))
    top = d
    while "/" in top and whole(os.path.dirname(top)) and os.path.dirname(top).count("/") >= 3:
        top = os.path.dirname(top)
    key = top + "/**" if whole(top) else d
    groups.setdefault(key, []).append(f)
xml = []
for key, fs in groups.items():
    c = collections.Counter()
    for f in fs:
        c.update(reasons[f])
    miss = ", ".join(s for s, _ in c.most_common(4))
    xml.append("            <!-- %s: %d file(s) do not compile yet; they need %s -->" % (key, len(fs), miss))
    if key.endswith("/**"):
        xml.append("            <exclude>%s</exclude>" % key)
    else:
        # Maven reads "$$" in the POM as an escaped "$": "??" matches the two characters
        xml += ["            <exclude>%s</exclude>" % rel(f).replace("$$", "??") for f in fs]
pom = open("pom.xml", encoding="utf-8").read()
pom = re.sub(r"(<excludes>\n).*?(\s*</excludes>)", lambda m: m.group(1) + "\n".join(xml) + m.group(2), pom, count=1,
             flags=re.S)
open("pom.xml", "w", encoding="utf-8").write(pom)
print("%d of %d files excluded in %d groups" % (len(excluded), len(allsrc), len(groups)))
