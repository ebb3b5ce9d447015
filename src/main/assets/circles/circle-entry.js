// Opens the camera and starts recording; follows the app's commands through window.circleControl
// (the app keeps the last one in window.circlePending for a page that is not ready yet).
(function () {
  var status = document.getElementById('status');
  var send = document.getElementById('send');
  var ready = false;

  window.circleControl = function (command) {
    if (!ready) return;
    if (command === 'finish' || command === 'stop') {
      status.textContent = 'Сохранение…';
      send.hidden = true;
      CircleVideo.stop(true);
    } else if (command === 'cancel') {
      CircleVideo.stop(false);
    } else if (command === 'lock') {
      status.textContent = 'Запись…';
      send.hidden = false;
    }
  };
  send.onclick = function () { window.circleControl('finish'); };

  CircleVideo.open(document.getElementById('preview')).then(function () {
    ready = true;
    CircleVideo.start();
    status.textContent = 'Запись…';
    if (window.circlePending) window.circleControl(window.circlePending);
  }).catch(function () { CircleHost.cancelled(); });
})();
