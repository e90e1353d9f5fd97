#!/usr/bin/env python3
"""Finds which first-commit sources compile now: javac over stubs/ and src/main/java, dropping each
source that has an error until the rest compiles; writes that exclusion list into app/pom.xml.
Usage: build/fixpoint.py [--write | --pom COPY] [--out DIR] [--show PATH-PREFIX ...]
  --pom: write the list into a copy of app/pom.xml (app/pom-NAME.xml) instead.
  --show: print the errors of the dropped files under these prefixes (first round they fail in)."""
import os, re, subprocess, sys, tempfile, glob
top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(top)
args = sys.argv[1:]
write = '--write' in args
pom_out = args[args.index('--pom') + 1] if '--pom' in args else ('app/pom.xml' if write else None)
out = args[args.index('--out') + 1] if '--out' in args else tempfile.mkdtemp(prefix='fixpoint')
show = args[args.index('--show') + 1:] if '--show' in args else []
cpfile = os.path.join(top, 'build', '.classpath')
if not os.path.exists(cpfile):
    subprocess.run(['mvn', '-B', '-q', '-N', 'install'], check=True)
    subprocess.run(['mvn', '-B', '-q', '-pl', 'libs', 'install'], check=True)
    subprocess.run(['mvn', '-B', '-q', '-pl', 'app', 'dependency:build-classpath',
                    '-Dmdep.outputFile=' + cpfile], check=True)
cp = open(cpfile).read().strip()
os.makedirs(out, exist_ok=True)
subprocess.run(['bash', 'build/aapt.sh', top + '/src/main', top + '/libs/target/aar', out + '/target'],
               check=True, stdout=subprocess.DEVNULL)
rsrc = glob.glob(out + '/target/generated-sources/r/**/*.java', recursive=True)
stubs = glob.glob('stubs/**/*.java', recursive=True)
srcs = sorted(glob.glob('src/main/java/**/*.java', recursive=True))
live = list(srcs)
err_re = re.compile(r'^(\S+\.java):(\d+): error: (.*)$')
shown = set()
rounds = 0
while True:
    rounds += 1
    with open(out + '/files', 'w') as f:
        f.write('\n'.join(stubs + rsrc + live))
    r = subprocess.run(['javac', '-J-Xmx4g', '-encoding', 'UTF-8', '-nowarn', '-Xmaxerrs', '1000000',
                        '-XDshould-stop.ifError=FLOW', '-sourcepath', '', '-cp', cp, '-d', out + '/classes',
                        '@' + out + '/files'], capture_output=True, text=True)
    lines = r.stderr.splitlines()
    bad = {}
    for i, l in enumerate(lines):
        m = err_re.match(l)
        if m:
            p = os.path.relpath(m.group(1), top)
            bad.setdefault(p, []).append('\n'.join(lines[i:i + 3]))
    outside = [p for p in bad if not p.startswith('src/main/java/')]
    if outside:
        for p in outside:
            print('\n'.join(bad[p]))
        sys.exit('errors outside src/main/java (stubs or R): fix them first')
    if r.returncode == 0 and not bad:
        break
    if not bad:
        print(r.stderr); sys.exit('javac failed without file errors')
    for p, errs in bad.items():
        if any(p.startswith(s) for s in show) and p not in shown:
            shown.add(p)
            print('\n'.join(errs))
    live = [p for p in live if p not in bad]
excluded = [p for p in srcs if p not in live]
print(f'rounds {rounds}: {len(live)} compile, {len(excluded)} excluded', file=sys.stderr)
if pom_out:
    pom = open('app/pom.xml').read()
    body = ''.join(f'\n                    <exclude name="{p[len("src/main/java/"):]}"/>' for p in excluded)
    pom = re.sub(r'<!--EXCLUDES-->.*?(\n\s*</fileset>)', lambda m: '<!--EXCLUDES-->' + body + m.group(1), pom, flags=re.S)
    open(pom_out, 'w').write(pom)
