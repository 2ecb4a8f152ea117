#!/usr/bin/env python3
"""Makes the placeholder PNGs under src/main/assets/html/images: one plain shape each, in its own colour."""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), "assets", "html", "images")

# name: (size, shape, colour)
IMAGES = {
    "a12.png": (96, "square", (0x02, 0x51, 0x97)),          # home guide card: top vocabulary
    "a5.png": (96, "circle", (0x03, 0xAE, 0x9E)),           # home guide card: grammar
    "bre-icon.png": (32, "circle", (0xB8, 0x0E, 0x1D)),     # British speaker
    "ame-icon.png": (32, "circle", (0x1E, 0x5A, 0xC8)),     # American speaker
    "exafile-icon.png": (32, "circle", (0x3C, 0x9A, 0x3C)), # example speaker
    "pack_ldoce.png": (128, "square", (0xE0, 0x8A, 0x1E)),  # store covers
    "pack_collocations.png": (128, "triangle", (0x8E, 0x44, 0xAD)),
    "pack_thesaurus.png": (128, "circle", (0xD3, 0x4F, 0x73)),
}


def inside(shape, x, y, n):
    if shape == "square":
        return n * 0.1 <= x < n * 0.9 and n * 0.1 <= y < n * 0.9
    if shape == "circle":
        c = (n - 1) / 2.0
        return (x - c) ** 2 + (y - c) ** 2 <= (n * 0.45) ** 2
    # triangle pointing up
    top, bottom = n * 0.1, n * 0.9
    if not top <= y < bottom:
        return False
    half = (y - top) / (bottom - top) * n * 0.4
    return abs(x - (n - 1) / 2.0) <= half


def png(n, shape, rgb):
    raw = b""
    for y in range(n):
        raw += b"\x00" + b"".join(bytes(rgb + (255,)) if inside(shape, x, y, n) else b"\x00\x00\x00\x00" for x in range(n))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", n, n, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


if __name__ == "__main__":
    os.makedirs(OUT, exist_ok=True)
    for name, (n, shape, rgb) in IMAGES.items():
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(png(n, shape, rgb))
        print("wrote", name)
