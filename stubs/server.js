// Replacement for the weather web API (api/index.php) and the station sync call (app_ser_sync.php),
// which can't be reached here. It answers from the data file: node stubs/server.js [port] [data-file]
// The app reaches it as an HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');

const port = Number(process.argv[2] || 8099);
const data = JSON.parse(fs.readFileSync(process.argv[3] || path.join(__dirname, 'data.json'), 'utf8'));

const fault = (code, text) => ({ faultcode: code, faultstring: text });

function api(q) {
  const user = data.users.find(u => u.user_name === q.get('user_name') && u.user_passw === q.get('user_passw'));
  if (!user) return fault('AUTH', 'Wrong user name or password');
  const action = q.get('action');
  if (action === 'CIDIStationList_GetFirst') {
    const stations = user.stations.slice(0, Number(q.get('row_count') || user.stations.length)).map(name => {
      const raw = data.stations[name].data['0'];
      return { f_name: name, f_user_station_name: data.stations[name].title,
        f_date_max: raw.length ? raw[raw.length - 1].f_date : null };
    });
    return { ReturnDataSet: stations };
  }
  const name = q.get('station_name');
  const station = user.stations.includes(name) ? data.stations[name] : null;
  if (action === 'CIDIStationSensors_Get' || action === 'CIDIStationProfiles_Get' || action === 'CIDIStationData_GetLast') {
    if (!station) return fault('STATION', 'Station ' + name + ' not found');
    if (action === 'CIDIStationSensors_Get') return { ReturnDataSet: station.sensors };
    if (action === 'CIDIStationProfiles_Get') return { ReturnDataSet: station.profiles };
    const rows = station.data[q.get('group_code') || '0'] || [];
    return { ReturnDataSet: rows.slice(Math.max(0, rows.length - Number(q.get('row_count') || 1))) };
  }
  return fault('ACTION', 'Unknown action ' + action);
}

http.createServer((req, res) => {
  let body = '';
  req.on('data', chunk => { body += chunk; });
  req.on('end', () => {
    // request lines come in proxy form (absolute URLs) or as plain paths
    const url = new URL(req.url, 'http://localhost');
    const q = new URLSearchParams(body || url.search);
    let answer;
    if (q.has('log_message')) {
      console.log('LOG from ' + (q.get('user_name') || '-') + ': ' + q.get('log_message'));
      answer = '';
    } else if (url.pathname.endsWith('/app_ser_sync.php')) {
      console.log('SYNC user ' + q.get('user_name') + ' station ' + q.get('station_name'));
      answer = '{}';
    } else if (url.pathname.endsWith('/api/index.php')) {
      answer = JSON.stringify(api(q));
    } else {
      res.writeHead(404, { 'Content-Type': 'text/plain' });
      return res.end('not found');
    }
    res.writeHead(200, { 'Content-Type': 'application/json' });
    res.end(answer);
  });
}).listen(port, '127.0.0.1', () => console.log('listening on ' + port));
