#!/usr/bin/env python3
"""Developer tool: finds which first-commit Java files compile now, and rewrites the pom's list of the others.

Runs javac over src/main/java (+ stubs/java, + the generated R) again and again, each time leaving out the files
that failed, until what is left compiles. Then writes the files left out between the NOT-BUILT markers of pom.xml.
Tests that need a file left out go between the NOT-BUILT-TESTS markers the same way.
Needs `mvn generate-sources` and `mvn dependency:build-classpath -Dmdep.outputFile=target/cp.txt` (and
`-Dmdep.includeScope=test -Dmdep.outputFile=target/cp-test.txt`) first.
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


# The Kotlin files compile first (against the Java sources), as in the build: their classes join the class path.
subprocess.run(['mvn', '-q', '-B', 'org.jetbrains.kotlin:kotlin-maven-plugin:2.1.0:compile@compile'], cwd=repo, check=True)
first = [os.path.relpath(p, src) for p in java_files(src)]
extra = java_files(os.path.join(repo, 'stubs/java')) + java_files(os.path.join(repo, 'target/generated-sources/r'))
errors = {}


def fixed_point(root, files, extra, cp, out):
    """Compiles root's files (+ extra, which must compile) to out, leaving out failing files until none fails."""
    excluded = set()
    while True:
        listing = out + '.txt'
        with open(listing, 'w') as fh:
            fh.write('\n'.join([os.path.join(root, f) for f in files if f not in excluded] + extra))
        r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '--release', '8', '-Xmaxerrs', '1000000',
                            '-XDshould-stop.ifError=FLOW', '-cp', cp,
                            '-d', out, '@' + listing], capture_output=True, text=True)
        bad = {}
        for block in re.split(r'\n(?=/)', r.stderr):
            m = re.match(r'^(/[^:]+\.java):\d+: error:', block)
            if m:
                if not m.group(1).startswith(root + '/'):
                    sys.exit('outside ' + root + ':\n' + block)
                bad.setdefault(os.path.relpath(m.group(1), root), []).append(block)
        print('%d failing, %d left out' % (len(bad), len(excluded)), file=sys.stderr)
        if not bad:
            return excluded
        errors.update(bad)
        excluded |= set(bad)


tmp = tempfile.TemporaryDirectory()
excluded = fixed_point(src, first, extra, cp, os.path.join(tmp.name, 'classes'))
test_excluded = set()
if os.path.exists(os.path.join(repo, 'target/cp-test.txt')):
    tsrc = os.path.join(repo, 'src/test/java')
    tests = [os.path.relpath(p, tsrc) for p in java_files(tsrc)]
    tcp = open(os.path.join(repo, 'target/cp-test.txt')).read().strip().split(':')
    tcp = ':'.join([os.path.join(tmp.name, 'classes'), cp] + [p for p in tcp if not p.endswith('.aar')])
    test_excluded = fixed_point(tsrc, tests, java_files(os.path.join(repo, 'stubs/server/java')), tcp,
                                os.path.join(tmp.name, 'test-classes'))
    print('tests left out: %s' % (' '.join(sorted(test_excluded)) or 'none'), file=sys.stderr)
root = subprocess.run(['git', '-C', repo, 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[-1]
old = {os.path.relpath(p, 'src/main/java') for p in subprocess.run(['git', '-C', repo, 'ls-tree', '-r', '--name-only', root, 'src/main/java'],
                                                                  capture_output=True, text=True).stdout.split() if p.endswith('.java')}
print('%d of %d first-commit Java files compile; new files left out: %s' % (len(old - excluded), len(old), ' '.join(sorted(excluded - old)) or 'none'), file=sys.stderr)
if report:
    with open(report, 'w') as fh:
        for f in sorted(excluded) + sorted(test_excluded):
            fh.write('== %s\n%s\n' % (f, '\n'.join(errors[f])))
if '--dry-run' not in args:
    pom = open(os.path.join(repo, 'pom.xml')).read()
    body = ''.join('              <exclude>%s</exclude>\n' % f for f in sorted(excluded))
    pom = re.sub(r'(<!-- NOT-BUILT -->\n).*?(\s*<!-- /NOT-BUILT -->)', lambda m: m.group(1) + body.rstrip('\n') + m.group(2), pom, flags=re.S)
    body = ''.join('              <exclude>%s</exclude>\n' % f for f in sorted(test_excluded))
    pom = re.sub(r'(<!-- NOT-BUILT-TESTS -->\n).*?(\s*<!-- /NOT-BUILT-TESTS -->)', lambda m: m.group(1) + body.rstrip('\n') + m.group(2), pom, flags=re.S)
    open(os.path.join(repo, 'pom.xml'), 'w').write(pom)
