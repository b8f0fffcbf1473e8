package at.soltelin.rinth.utils.serialize
