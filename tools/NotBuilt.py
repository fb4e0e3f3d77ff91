#!/usr/bin/env python3
"""Developer tool: finds which first-commit Java files compile now, and rewrites the pom's list of the others.

Runs javac over src/main/java (+ stubs/java, + the generated R) again and again, each time leaving out the files
that failed, until what is left compiles. Then writes the files left out between the NOT-BUILT markers of pom.xml.
Needs `mvn generate-sources` and `mvn dependency:build-classpath -Dmdep.outputFile=target/cp.txt` first.
  python3 tools/NotBuilt.py [--report FILE] [--dry-run]
--report writes, for each file left out, the errors of the round in which it failed.
"""
import os, re, subprocess, sys, tempfile

repo = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src = os.path.join(repo, 'src/main/java')
args = sys.argv[1:]
report = args[args.index('--report') + 1] if '--report' in args else None
cp = open(os.path.join(repo, 'target/cp.txt')).read().strip().split(':')
cp = ':'.join([os.path.join(repo, 'target/classes')] + [p for p in cp if not p.endswith('.aar')])


def java_files(root):
    return sorted(os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith('.java'))


first = [os.path.relpath(p, src) for p in java_files(src)]
extra = java_files(os.path.join(repo, 'stubs/java')) + java_files(os.path.join(repo, 'target/generated-sources/r'))
excluded, errors = set(), {}
with tempfile.TemporaryDirectory() as out:
    while True:
        listing = os.path.join(out, 'sources.txt')
        with open(listing, 'w') as fh:
            fh.write('\n'.join([os.path.join(src, f) for f in first if f not in excluded] + extra))
        r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '--release', '8', '-Xmaxerrs', '1000000',
                            '-XDshould-stop.ifError=FLOW', '-XDshould-stop.ifNoError=FLOW', '-cp', cp,
                            '-d', os.path.join(out, 'classes'), '@' + listing], capture_output=True, text=True)
        bad = {}
        for block in re.split(r'\n(?=/)', r.stderr):
            m = re.match(r'^(/[^:]+\.java):\d+: error:', block)
            if m:
                if not m.group(1).startswith(src + '/'):
                    sys.exit('not in the first commit:\n' + block)
                bad.setdefault(os.path.relpath(m.group(1), src), []).append(block)
        print('%d failing, %d left out' % (len(bad), len(excluded)), file=sys.stderr)
        if not bad:
            break
        errors.update(bad)
        excluded |= set(bad)
print('%d of %d first-commit Java files compile' % (len(first) - len(excluded), len(first)), file=sys.stderr)
if report:
    with open(report, 'w') as fh:
        for f in sorted(excluded):
            fh.write('== %s\n%s\n' % (f, '\n'.join(errors[f])))
if '--dry-run' not in args:
    pom = open(os.path.join(repo, 'pom.xml')).read()
    body = ''.join('              <exclude>%s</exclude>\n' % f for f in sorted(excluded))
    pom = re.sub(r'(<!-- NOT-BUILT -->\n).*?(\s*<!-- /NOT-BUILT -->)', lambda m: m.group(1) + body.rstrip('\n') + m.group(2), pom, flags=re.S)
    open(os.path.join(repo, 'pom.xml'), 'w').write(pom)
