#!/usr/bin/env python3
"""Pins the ids of the given R.java in the resource build: writes values/public.xml
(the R.java entries that the res dirs define) and values/ids.xml (every R.id) into OUT.
aapt1 wants attr as type 0x01 or nothing there, so the unused anim type moves to 0x7f14,
and each other type that the res dirs hold and R.java lacks is anchored at a free type id.
Usage: r2public.py R.java OUT_DIR RES_DIR..."""
import os, re, sys
from xml.etree import ElementTree

rjava, out, resdirs = sys.argv[1], sys.argv[2], sys.argv[3:]
VALUE_TYPES = {'string': 'string', 'color': 'color', 'bool': 'bool', 'dimen': 'dimen', 'style': 'style',
               'array': 'array', 'string-array': 'array', 'integer-array': 'array', 'integer': 'integer',
               'drawable': 'drawable', 'attr': 'attr'}
defined = set()
for resdir, d in [(r, d) for r in resdirs for d in os.listdir(r)]:
    kind = d.split('-')[0]
    for f in os.listdir(os.path.join(resdir, d)):
        if kind != 'values':
            defined.add((kind, f.split('.')[0]))
            continue
        for e in ElementTree.parse(os.path.join(resdir, d, f)).getroot().iter():
            name = e.get('name')
            if not name or name.startswith('android:'):
                continue
            t = e.get('type') if e.tag == 'item' else VALUE_TYPES.get(e.tag)
            if t:
                defined.add((t, name))

pub, ids, kind, typeids = [], [], None, {}
for line in open(rjava, encoding='utf-8'):
    m = re.search(r'static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r'static final int (\w+) *= *(0x7f\w+);', line)
    if not m or kind == 'styleable':
        continue
    name, value = m.groups()
    if kind == 'string':
        p = re.match(r'android_permission_(\w+)_(title|content|yes|no)$', name)
        if p:
            name = 'android.permission.%s.%s' % p.groups()
    if kind == 'anim':
        value = '0x7f14' + value[6:]
    typeids[kind] = int(value[4:6], 16)
    if kind == 'id':
        ids.append('  <item type="id" name="%s"/>' % name)
    elif (kind, name) not in defined:
        continue
    pub.append('  <public type="%s" name="%s" id="%s"/>' % (kind, name, value))

pinned = {l.split('"')[1] for l in pub}
free = sorted(set(range(2, 0x20)) - set(typeids.values()))
for t in sorted({t for t, n in defined} - pinned):
    pub.append('  <public type="%s" name="%s" id="0x7f%02x0000"/>' % (t, min(n for k, n in defined if k == t), free.pop(0)))

os.makedirs(os.path.join(out, 'values'), exist_ok=True)
for fname, lines in (('public.xml', pub), ('ids.xml', ids)):
    with open(os.path.join(out, 'values', fname), 'w', encoding='utf-8') as w:
        w.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(lines) + '\n</resources>\n')
