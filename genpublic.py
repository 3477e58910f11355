#!/usr/bin/env python3
"""Regenerates src/main/res/values/public.xml and values/ids.xml from R.java and what res/ defines,
so that aapt gives each resource its number in R.java (the app's R class). Run it after adding or
removing a resource: python3 genpublic.py. Warns about resources that R.java lacks."""
import os, re, sys
repo = sys.argv[1] if len(sys.argv) > 1 else os.path.dirname(os.path.abspath(__file__))
rjava = open(os.path.join(repo, 'src/main/java/unir/sevaas/billingapp/R.java')).read()
R = {}
cur = None
for line in rjava.splitlines():
    m = re.search(r'public static final class (\w+)', line)
    if m: cur = m.group(1); continue
    m = re.search(r'public static final int (\w+) = (\d+);', line)
    if m: R[(cur, m.group(1))] = int(m.group(2))
res = os.path.join(repo, 'src/main/res')
defined = {}   # (type, rname) -> xml name
ids = set()
warn = []
def add(t, name):
    rname = name.replace('.', '_')
    if (t, rname) in R: defined[(t, rname)] = name
    else: warn.append(f'{t}/{name} not in R.java')
for d in sorted(os.listdir(res)):
    base = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        if base == 'values':
            if f in ('public.xml', 'ids.xml'): continue
            txt = open(path).read()
            for m in re.finditer(r'<(string-array|integer-array|string|color|dimen|style|array|item|bool|integer|plurals)\b([^>]*)>', txt):
                tag, attrs = m.groups()
                nm = re.search(r'\bname="([^"]+)"', attrs)
                if not nm: continue
                if tag == 'item':
                    ty = re.search(r'\btype="([^"]+)"', attrs)
                    if not ty: continue  # style/array item
                    t = ty.group(1)
                elif tag in ('string-array', 'integer-array'): t = 'array'
                else: t = tag
                if t == 'id': continue
                add(t, nm.group(1))
        else:
            name = f.split('.')[0]
            add(base, name)
            if base in ('layout', 'menu') and f.endswith('.xml'):
                for m in re.finditer(r'@\+id/(\w+)', open(path).read()):
                    if ('id', m.group(1)) in R: ids.add(m.group(1))
                    else: warn.append(f'id/{m.group(1)} in {d}/{f} not in R.java')
for i in ids: defined[('id', i)] = i
with open(os.path.join(res, 'values/ids.xml'), 'w') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(ids): o.write(f'    <item type="id" name="{i}"/>\n')
    o.write('</resources>\n')
with open(os.path.join(res, 'values/public.xml'), 'w') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Pins each resource to its number in R.java (the app\'s R class). -->\n<resources>\n')
    for (t, rn), name in sorted(defined.items()):
        o.write(f'    <public type="{t}" name="{name}" id="0x{R[(t, rn)]:08x}"/>\n')
    o.write('</resources>\n')
for w in sorted(set(warn)): print('warning:', w)
print(len(defined), 'pinned,', len(ids), 'ids')
