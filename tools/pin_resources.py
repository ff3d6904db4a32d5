#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every resource that res/ holds, pinned to its id in
the given com/free/yjm/R.java, so that aapt gives the ids the code was built with. Run after adding resources."""
import os, re, sys
from xml.etree import ElementTree as ET

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
rjava = open(os.path.join(root, 'src/main/java/com/free/yjm/R.java'), encoding='utf-8').read()
ids = {}
for block in re.finditer(r'static final class (\w+) \{(.*?)\n\t\}', rjava, re.S):
    for name, value in re.findall(r'int (\w+) = (0x[0-9a-f]+);', block.group(2)):
        ids[(block.group(1), name)] = value

found = set()
declared_ids = set()  # ids a values file declares itself: ids.xml leaves them out
values_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'array': 'array',
               'string-array': 'array', 'integer-array': 'array', 'attr': 'attr', 'bool': 'bool', 'integer': 'integer'}
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, f)
        if kind == 'values':
            if f in ('public.xml', 'ids.xml'):
                continue
            for el in ET.parse(path).getroot().iter():
                if el.tag == 'item' and el.get('type') == 'id':
                    found.add(('id', el.get('name')))
                    declared_ids.add(el.get('name'))
                elif el.tag in values_tags and el.get('name') and not el.get('name').startswith('android:'):
                    found.add((values_tags[el.tag], el.get('name')))
        else:
            found.add((kind, f.split('.')[0]))
            if f.endswith('.xml'):
                for name in re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()):
                    found.add(('id', name))

missing = sorted(k for k in found if (k[0], k[1].replace('.', '_')) not in ids)
if missing:
    sys.exit('not in R.java: ' + ', '.join('%s/%s' % k for k in missing))
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(found, key=lambda k: ids[(k[0], k[1].replace('.', '_'))]):
        out.write('    <public type="%s" name="%s" id="%s" />\n' % (kind, name, ids[(kind, name.replace('.', '_'))]))
    out.write('</resources>\n')
with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(found):
        if kind == 'id' and name not in declared_ids:
            out.write('    <item type="id" name="%s" />\n' % name)
    out.write('</resources>\n')
