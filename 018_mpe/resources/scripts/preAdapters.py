#!/usr/bin/env python
# Runs before the management pack's adapters are installed.
import sys

sys.exit(0)
